/*
 * Wraps the dlg_edittext layout, a RelativeLayout root with an ImageView, a TextInputEditText and
 * a TextInputLayout, as final fields. inflate builds the tree and hands its root to bind. bind
 * looks up the three children by ID, throws with the first one missing and otherwise returns a
 * binding whose fields are all non-null.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DlgEdittextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMicro;

  @NonNull
  public final TextInputEditText tietName;

  @NonNull
  public final TextInputLayout til;

  private DlgEdittextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMicro,
      @NonNull TextInputEditText tietName, @NonNull TextInputLayout til) {
    this.rootView = rootView;
    this.ivMicro = ivMicro;
    this.tietName = tietName;
    this.til = til;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; addView below does it, so attachToParent true
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.dlg_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgEdittextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order iv_micro, tiet_name, til, and each stores its ID first, so the
    // break leaves id on the first absent view.
    missingId: {
      id = R.id.iv_micro;
      ImageView ivMicro = ViewBindings.findChildViewById(rootView, id);
      if (ivMicro == null) {
        break missingId;
      }

      id = R.id.tiet_name;
      TextInputEditText tietName = ViewBindings.findChildViewById(rootView, id);
      if (tietName == null) {
        break missingId;
      }

      id = R.id.til;
      TextInputLayout til = ViewBindings.findChildViewById(rootView, id);
      if (til == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a layout variant with another root type passes all
      // three lookups and then fails here with ClassCastException.
      return new DlgEdittextBinding((RelativeLayout) rootView, ivMicro, tietName, til);
    }
    // Reached only through a break, so id here is always the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
