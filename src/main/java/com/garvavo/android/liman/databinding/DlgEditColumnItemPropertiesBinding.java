/*
 * Wraps the dlg_edit_column_item_properties layout, a LinearLayout root holding four CheckBoxes
 * and a Spinner, as final fields. inflate builds the view tree and passes its root to bind. bind
 * looks up the five children in a fixed order and builds the object only when all are found,
 * otherwise throwing with the first missing ID.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class DlgEditColumnItemPropertiesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbApplyToChilditem;

  @NonNull
  public final CheckBox cbBold;

  @NonNull
  public final CheckBox cbItalic;

  @NonNull
  public final CheckBox cbUnderline;

  @NonNull
  public final Spinner spinnerColor;

  private DlgEditColumnItemPropertiesBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbApplyToChilditem, @NonNull CheckBox cbBold, @NonNull CheckBox cbItalic,
      @NonNull CheckBox cbUnderline, @NonNull Spinner spinnerColor) {
    this.rootView = rootView;
    this.cbApplyToChilditem = cbApplyToChilditem;
    this.cbBold = cbBold;
    this.cbItalic = cbItalic;
    this.cbUnderline = cbUnderline;
    this.spinnerColor = spinnerColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgEditColumnItemPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgEditColumnItemPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately means the parent shapes the root's layout
    // params even when attachToParent is false; a null parent with attachToParent true makes
    // addView throw.
    View root = inflater.inflate(R.layout.dlg_edit_column_item_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgEditColumnItemPropertiesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in the order written, so when several views are absent only the first one is
    // reported: with cb_bold and spinner_color both missing, id stops at R.id.cb_bold.
    missingId: {
      id = R.id.cb_apply_to_childitem;
      CheckBox cbApplyToChilditem = ViewBindings.findChildViewById(rootView, id);
      if (cbApplyToChilditem == null) {
        break missingId;
      }

      id = R.id.cb_bold;
      CheckBox cbBold = ViewBindings.findChildViewById(rootView, id);
      if (cbBold == null) {
        break missingId;
      }

      id = R.id.cb_italic;
      CheckBox cbItalic = ViewBindings.findChildViewById(rootView, id);
      if (cbItalic == null) {
        break missingId;
      }

      id = R.id.cb_underline;
      CheckBox cbUnderline = ViewBindings.findChildViewById(rootView, id);
      if (cbUnderline == null) {
        break missingId;
      }

      id = R.id.spinner_color;
      Spinner spinnerColor = ViewBindings.findChildViewById(rootView, id);
      if (spinnerColor == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other root type makes this cast throw
      // ClassCastException even after all five children were found.
      return new DlgEditColumnItemPropertiesBinding((LinearLayout) rootView, cbApplyToChilditem,
          cbBold, cbItalic, cbUnderline, spinnerColor);
    }
    // This is reached only by a break, so id always holds the ID whose lookup just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
