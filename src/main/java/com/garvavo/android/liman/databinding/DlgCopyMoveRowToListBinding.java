/*
 * Binds the layout used to choose a target list: a ScrollView root with a single required Spinner.
 * inflate creates R.layout.dlg_copy_move_row_to_list and delegates to bind. bind returns the
 * binding when spinnerCategory is found below the root, and otherwise throws a
 * NullPointerException carrying that id's resource name.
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
 * Layout to select list
 */
public final class DlgCopyMoveRowToListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner spinnerCategory;

  private DlgCopyMoveRowToListBinding(@NonNull ScrollView rootView,
      @NonNull Spinner spinnerCategory) {
    this.rootView = rootView;
    this.spinnerCategory = spinnerCategory;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgCopyMoveRowToListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and never attaches, leaving the root free of container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgCopyMoveRowToListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the ScrollView root rather than the parent.
    View root = inflater.inflate(R.layout.dlg_copy_move_row_to_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgCopyMoveRowToListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.spinnerCategory;
      Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new DlgCopyMoveRowToListBinding((ScrollView) rootView, spinnerCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
