/*
 * Turns the list_undo_main_row layout into a typed holder of a CheckBox and two TextViews. bind
 * finds cb, tv_date_deleted and tv_name beneath the root in that order. All three must be present
 * before the root is cast to LinearLayout and wrapped; the first absent one ends binding with an
 * exception naming it.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Binds layout list_undo_main_row, whose root is a LinearLayout. Every view is required.
 */
public final class ListUndoMainRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final TextView tvDateDeleted;

  @NonNull
  public final TextView tvName;

  private ListUndoMainRowBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cb,
      @NonNull TextView tvDateDeleted, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cb = cb;
    this.tvDateDeleted = tvDateDeleted;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListUndoMainRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListUndoMainRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends its layout params to the inflated root without receiving it as a child.
    // Attachment happens only in the following branch, which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_undo_main_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListUndoMainRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Example: if tv_date_deleted is missing, cb is found first, then id becomes
    // R.id.tv_date_deleted. The break leads to a message naming that id, and tv_name is never
    // checked.
    missingId: {
      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.tv_date_deleted;
      TextView tvDateDeleted = ViewBindings.findChildViewById(rootView, id);
      if (tvDateDeleted == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ListUndoMainRowBinding((LinearLayout) rootView, cb, tvDateDeleted, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
