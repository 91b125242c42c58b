/*
 * Wraps the dlg_edit_list layout, a ScrollView root, and exposes its buttons, check boxes, text
 * fields, layouts and table rows as final fields. inflate creates the view tree and hands its root
 * to bind, which resolves every child ID in turn and throws a NullPointerException naming the
 * first one it cannot find. Only when all 22 children are present does bind call the private
 * constructor, so a built instance never holds a null view. The binding shares no state beyond
 * these references and keeps no link back to any dialog.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances hold the root plus 22 child views; every field is required, since a missing ID makes
 * bind throw rather than leave a field null.
 */
public final class DlgEditListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a ScrollView so callers
   * need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btPlusWidth;

  @NonNull
  public final Button btSubtractWidth;

  @NonNull
  public final CheckBox cbAutoSort;

  @NonNull
  public final CheckBox cbCheckbox;

  @NonNull
  public final CheckBox cbEditable;

  @NonNull
  public final CheckBox cbExpandable;

  @NonNull
  public final CheckBox cbHeader;

  @NonNull
  public final CheckBox cbHorizontalScroll;

  @NonNull
  public final CheckBox cbPassword;

  @NonNull
  public final CheckBox cbSearchIndex;

  @NonNull
  public final CheckBox cbSwipeDelete;

  /**
   * Looked up by R.id.et_password2, while its neighbour tietPassword1 comes from
   * R.id.tiet_password_1; each field name mirrors the ID it is found by, not a shared naming
   * scheme.
   */
  @NonNull
  public final TextInputEditText etPassword2;

  @NonNull
  public final ImageView ivMicro;

  /**
   * Found by the bare ID ll; like every other lookup it is mandatory, so a layout variant without
   * it fails the whole bind.
   */
  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llWidth;

  @NonNull
  public final TextInputEditText tietName;

  @NonNull
  public final TextInputEditText tietPassword1;

  /**
   * Found by R.id.til; DlgEdittextBinding binds a view with the same ID independently, since each
   * lookup is scoped to the root it is given.
   */
  @NonNull
  public final TextInputLayout til;

  @NonNull
  public final TextInputLayout tilPassword1;

  @NonNull
  public final TextInputLayout tilPassword2;

  /**
   * The two TableRows are looked up last; if either is absent, all earlier lookups are discarded
   * and bind throws.
   */
  @NonNull
  public final TableRow trHeader;

  @NonNull
  public final TableRow trTextview;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. Many parameters share a type, eight of them CheckBox, so an argument swapped in the call
   * from bind would still compile and silently bind the wrong view.
   */
  private DlgEditListBinding(@NonNull ScrollView rootView, @NonNull Button btPlusWidth,
      @NonNull Button btSubtractWidth, @NonNull CheckBox cbAutoSort, @NonNull CheckBox cbCheckbox,
      @NonNull CheckBox cbEditable, @NonNull CheckBox cbExpandable, @NonNull CheckBox cbHeader,
      @NonNull CheckBox cbHorizontalScroll, @NonNull CheckBox cbPassword,
      @NonNull CheckBox cbSearchIndex, @NonNull CheckBox cbSwipeDelete,
      @NonNull TextInputEditText etPassword2, @NonNull ImageView ivMicro, @NonNull LinearLayout ll,
      @NonNull LinearLayout llWidth, @NonNull TextInputEditText tietName,
      @NonNull TextInputEditText tietPassword1, @NonNull TextInputLayout til,
      @NonNull TextInputLayout tilPassword1, @NonNull TextInputLayout tilPassword2,
      @NonNull TableRow trHeader, @NonNull TableRow trTextview) {
    this.rootView = rootView;
    this.btPlusWidth = btPlusWidth;
    this.btSubtractWidth = btSubtractWidth;
    this.cbAutoSort = cbAutoSort;
    this.cbCheckbox = cbCheckbox;
    this.cbEditable = cbEditable;
    this.cbExpandable = cbExpandable;
    this.cbHeader = cbHeader;
    this.cbHorizontalScroll = cbHorizontalScroll;
    this.cbPassword = cbPassword;
    this.cbSearchIndex = cbSearchIndex;
    this.cbSwipeDelete = cbSwipeDelete;
    this.etPassword2 = etPassword2;
    this.ivMicro = ivMicro;
    this.ll = ll;
    this.llWidth = llWidth;
    this.tietName = tietName;
    this.tietPassword1 = tietPassword1;
    this.til = til;
    this.tilPassword1 = tilPassword1;
    this.tilPassword2 = tilPassword2;
    this.trHeader = trHeader;
    this.trTextview = trTextview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgEditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; a given parent only shapes the root's layout params,
    // and addView below attaches it, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dlg_edit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgEditListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the 22 steps writes its ID into id before searching, so a failed check breaks out
    // with id naming exactly the view that was absent, and later lookups never run.
    missingId: {
      id = R.id.bt_plus_width;
      Button btPlusWidth = ViewBindings.findChildViewById(rootView, id);
      if (btPlusWidth == null) {
        break missingId;
      }

      id = R.id.bt_subtract_width;
      Button btSubtractWidth = ViewBindings.findChildViewById(rootView, id);
      if (btSubtractWidth == null) {
        break missingId;
      }

      id = R.id.cb_auto_sort;
      CheckBox cbAutoSort = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoSort == null) {
        break missingId;
      }

      id = R.id.cb_checkbox;
      CheckBox cbCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (cbCheckbox == null) {
        break missingId;
      }

      id = R.id.cb_editable;
      CheckBox cbEditable = ViewBindings.findChildViewById(rootView, id);
      if (cbEditable == null) {
        break missingId;
      }

      id = R.id.cb_expandable;
      CheckBox cbExpandable = ViewBindings.findChildViewById(rootView, id);
      if (cbExpandable == null) {
        break missingId;
      }

      id = R.id.cb_header;
      CheckBox cbHeader = ViewBindings.findChildViewById(rootView, id);
      if (cbHeader == null) {
        break missingId;
      }

      id = R.id.cb_horizontal_scroll;
      CheckBox cbHorizontalScroll = ViewBindings.findChildViewById(rootView, id);
      if (cbHorizontalScroll == null) {
        break missingId;
      }

      id = R.id.cb_password;
      CheckBox cbPassword = ViewBindings.findChildViewById(rootView, id);
      if (cbPassword == null) {
        break missingId;
      }

      id = R.id.cb_search_index;
      CheckBox cbSearchIndex = ViewBindings.findChildViewById(rootView, id);
      if (cbSearchIndex == null) {
        break missingId;
      }

      id = R.id.cb_swipe_delete;
      CheckBox cbSwipeDelete = ViewBindings.findChildViewById(rootView, id);
      if (cbSwipeDelete == null) {
        break missingId;
      }

      id = R.id.et_password2;
      TextInputEditText etPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (etPassword2 == null) {
        break missingId;
      }

      id = R.id.iv_micro;
      ImageView ivMicro = ViewBindings.findChildViewById(rootView, id);
      if (ivMicro == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.ll_width;
      LinearLayout llWidth = ViewBindings.findChildViewById(rootView, id);
      if (llWidth == null) {
        break missingId;
      }

      id = R.id.tiet_name;
      TextInputEditText tietName = ViewBindings.findChildViewById(rootView, id);
      if (tietName == null) {
        break missingId;
      }

      id = R.id.tiet_password_1;
      TextInputEditText tietPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (tietPassword1 == null) {
        break missingId;
      }

      id = R.id.til;
      TextInputLayout til = ViewBindings.findChildViewById(rootView, id);
      if (til == null) {
        break missingId;
      }

      id = R.id.til_password1;
      TextInputLayout tilPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword1 == null) {
        break missingId;
      }

      id = R.id.til_password2;
      TextInputLayout tilPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword2 == null) {
        break missingId;
      }

      id = R.id.tr_header;
      TableRow trHeader = ViewBindings.findChildViewById(rootView, id);
      if (trHeader == null) {
        break missingId;
      }

      id = R.id.tr_textview;
      TableRow trTextview = ViewBindings.findChildViewById(rootView, id);
      if (trTextview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root type throws
      // ClassCastException here, after every child lookup has succeeded.
      return new DlgEditListBinding((ScrollView) rootView, btPlusWidth, btSubtractWidth, cbAutoSort,
          cbCheckbox, cbEditable, cbExpandable, cbHeader, cbHorizontalScroll, cbPassword,
          cbSearchIndex, cbSwipeDelete, etPassword2, ivMicro, ll, llWidth, tietName, tietPassword1,
          til, tilPassword1, tilPassword2, trHeader, trTextview);
    }
    // Example: if the layout lacked cb_header, the loop breaks with id equal to R.id.cb_header and
    // the exception message ends in the resource name of the form package:id/cb_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
