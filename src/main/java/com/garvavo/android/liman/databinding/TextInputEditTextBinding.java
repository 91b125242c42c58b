/*
 * Binds the text-input layout made of a Material TextInputLayout, its TextInputEditText and an
 * ImageView, all under a RelativeLayout root. inflate creates R.layout.text_input_edit_text and
 * passes its root to bind, which looks up the three children in order and builds the binding only
 * if all are present. Otherwise it throws a NullPointerException naming the first id it failed to
 * find.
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

public final class TextInputEditTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMicro;

  @NonNull
  public final TextInputEditText tietName;

  /**
   * Bound under id R.id.til, an id that TranslatorBinding also uses; each lookup searches only its
   * own root, so the two never clash.
   */
  @NonNull
  public final TextInputLayout til;

  private TextInputEditTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMicro,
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
  public static TextInputEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the RelativeLayout root layout params from parent
    // while still returning that root.
    View root = inflater.inflate(R.layout.text_input_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputEditTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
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

      // Checked last, so if both tiet_name and til are missing, only tiet_name appears in the
      // exception.
      id = R.id.til;
      TextInputLayout til = ViewBindings.findChildViewById(rootView, id);
      if (til == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeed; a root that is not a
      // RelativeLayout throws ClassCastException instead of the missing-view message.
      return new TextInputEditTextBinding((RelativeLayout) rootView, ivMicro, tietName, til);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
