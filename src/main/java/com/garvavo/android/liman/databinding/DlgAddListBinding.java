/*
 * Holds typed references to the views of the add-list dialog layout, so callers use fields instead
 * of repeated id lookups. Both inflate variants inflate R.layout.dlg_add_list and pass the tree to
 * bind. bind resolves each of nineteen ids below the root, and only when all are found does it
 * build the instance through the private constructor. The root must be a ScrollView. A missing
 * child id ends in a NullPointerException naming that id, so a layout edit that drops or renames a
 * view fails at bind time rather than at first use.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Dialog to add a list
 */
public final class DlgAddListBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot as the ViewBinding
   * contract requires.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox cb;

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
  public final CheckBox cbPassword;

  @NonNull
  public final CheckBox cbSearchIndex;

  @NonNull
  public final CheckBox cbSwipeDelete;

  @NonNull
  public final EditText etHeader;

  @NonNull
  public final ImageView ivMicro;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextInputEditText tietName;

  @NonNull
  public final TextInputEditText tietPassword1;

  @NonNull
  public final TextInputEditText tietPassword2;

  @NonNull
  public final TextInputLayout til;

  @NonNull
  public final TextInputLayout tilPassword1;

  @NonNull
  public final TextInputLayout tilPassword2;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewSpace;

  /**
   * Private, so instances come only from bind, which has already null-checked every child argument
   * before calling here.
   */
  private DlgAddListBinding(@NonNull ScrollView rootView, @NonNull CheckBox cb,
      @NonNull CheckBox cbAutoSort, @NonNull CheckBox cbCheckbox, @NonNull CheckBox cbEditable,
      @NonNull CheckBox cbExpandable, @NonNull CheckBox cbHeader, @NonNull CheckBox cbPassword,
      @NonNull CheckBox cbSearchIndex, @NonNull CheckBox cbSwipeDelete,
      @NonNull EditText etHeader, @NonNull ImageView ivMicro, @NonNull LinearLayout ll,
      @NonNull TextInputEditText tietName, @NonNull TextInputEditText tietPassword1,
      @NonNull TextInputEditText tietPassword2, @NonNull TextInputLayout til,
      @NonNull TextInputLayout tilPassword1, @NonNull TextInputLayout tilPassword2,
      @NonNull View viewSpace) {
    this.rootView = rootView;
    this.cb = cb;
    this.cbAutoSort = cbAutoSort;
    this.cbCheckbox = cbCheckbox;
    this.cbEditable = cbEditable;
    this.cbExpandable = cbExpandable;
    this.cbHeader = cbHeader;
    this.cbPassword = cbPassword;
    this.cbSearchIndex = cbSearchIndex;
    this.cbSwipeDelete = cbSwipeDelete;
    this.etHeader = etHeader;
    this.ivMicro = ivMicro;
    this.ll = ll;
    this.tietName = tietName;
    this.tietPassword1 = tietPassword1;
    this.tietPassword2 = tietPassword2;
    this.til = til;
    this.tilPassword1 = tilPassword1;
    this.tilPassword2 = tilPassword2;
    this.viewSpace = viewSpace;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches, so the root gets no LayoutParams from a container.
   */
  @NonNull
  public static DlgAddListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced for addView.
   */
  @NonNull
  public static DlgAddListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent. parent is still passed so the root's layout attributes become LayoutParams of the
    // parent's type.
    View root = inflater.inflate(R.layout.dlg_add_list, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation keeps root pointing at the new tree, which bind needs as
      // its starting point.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere. rootView must be this layout's ScrollView root, or
   * the cast before construction throws ClassCastException.
   */
  @NonNull
  public static DlgAddListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Lookups run in the order below, so only the first missing view in that order is reported.
    // For example, with both cb_header and til absent, the message names cb_header, and til
    // surfaces only after cb_header is restored.
    missingId: {
      id = R.id.cb;
      // findChildViewById searches the views below rootView and returns null, rather than
      // throwing, when none has the id.
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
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

      id = R.id.et_header;
      EditText etHeader = ViewBindings.findChildViewById(rootView, id);
      if (etHeader == null) {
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

      id = R.id.tiet_name;
      TextInputEditText tietName = ViewBindings.findChildViewById(rootView, id);
      if (tietName == null) {
        break missingId;
      }

      id = R.id.tiet_password1;
      TextInputEditText tietPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (tietPassword1 == null) {
        break missingId;
      }

      id = R.id.tiet_password2;
      TextInputEditText tietPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (tietPassword2 == null) {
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

      id = R.id.view_space;
      View viewSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewSpace == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups have returned non-null views.
      return new DlgAddListBinding((ScrollView) rootView, cb, cbAutoSort, cbCheckbox, cbEditable,
          cbExpandable, cbHeader, cbPassword, cbSearchIndex, cbSwipeDelete, etHeader, ivMicro, ll,
          tietName, tietPassword1, tietPassword2, til, tilPassword1, tilPassword2, viewSpace);
    }
    // getResourceName turns the numeric id into its full name in the form package:type/entry. A
    // missing tiet_name therefore yields a message ending in id/tiet_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
