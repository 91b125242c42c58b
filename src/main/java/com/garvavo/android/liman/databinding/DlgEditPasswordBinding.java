/*
 * Wraps the dlg_edit_password layout, a LinearLayout root holding three TextInputEditText fields,
 * as final fields. inflate creates the view tree and passes its root to bind. bind resolves the
 * fields in a fixed order, new1, new2 and then old, and builds the object only if all three exist,
 * otherwise throwing with the first missing ID.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DlgEditPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etPasswordNew1;

  @NonNull
  public final TextInputEditText etPasswordNew2;

  @NonNull
  public final TextInputEditText etPasswordOld;

  /**
   * All three parameters are TextInputEditText, so swapping two in the call from bind would
   * compile yet bind the old-password field as a new one; the order here must match that call.
   */
  private DlgEditPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etPasswordNew1, @NonNull TextInputEditText etPasswordNew2,
      @NonNull TextInputEditText etPasswordOld) {
    this.rootView = rootView;
    this.etPasswordNew1 = etPasswordNew1;
    this.etPasswordNew2 = etPasswordNew2;
    this.etPasswordOld = etPasswordOld;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgEditPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgEditPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params because attaching is left to addView,
    // which needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.dlg_edit_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgEditPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each search means a break leaves id on the missing view; if both new
    // fields are absent, only et_password_new1 is reported.
    missingId: {
      id = R.id.et_password_new1;
      TextInputEditText etPasswordNew1 = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordNew1 == null) {
        break missingId;
      }

      id = R.id.et_password_new2;
      TextInputEditText etPasswordNew2 = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordNew2 == null) {
        break missingId;
      }

      id = R.id.et_password_old;
      TextInputEditText etPasswordOld = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordOld == null) {
        break missingId;
      }

      return new DlgEditPasswordBinding((LinearLayout) rootView, etPasswordNew1, etPasswordNew2,
          etPasswordOld);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
