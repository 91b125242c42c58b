/*
 * Gives typed access to the single Spinner in dlg_merge_move_list and to its ScrollView root. The
 * inflate overloads build the view tree and pass it to bind, which returns a binding or throws
 * when the spinner is absent.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Binds layout dlg_merge_move_list, whose root is a ScrollView. Every view is required.
 */
public final class DlgMergeMoveListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner spinnerCategory;

  private DlgMergeMoveListBinding(@NonNull ScrollView rootView, @NonNull Spinner spinnerCategory) {
    this.rootView = rootView;
    this.spinnerCategory = spinnerCategory;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgMergeMoveListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgMergeMoveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; when attachToParent is true the parent must be
    // non-null, or the addView below throws.
    View root = inflater.inflate(R.layout.dlg_merge_move_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgMergeMoveListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // Only one id is checked, so on failure the message always names the spinnerCategory
      // resource.
      id = R.id.spinnerCategory;
      Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView.
      return new DlgMergeMoveListBinding((ScrollView) rootView, spinnerCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
