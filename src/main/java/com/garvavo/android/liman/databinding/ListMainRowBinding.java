/*
 * Turns the list_main_row layout into a typed holder of its four child views. Both inflate
 * overloads build the tree and pass it to bind. bind looks the children up by id in a fixed order
 * and builds the holder only when all four are found; the first miss ends binding with a
 * NullPointerException naming that id.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Binds layout list_main_row, whose root is a LinearLayout. Every view is required.
 */
public final class ListMainRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivListType;

  @NonNull
  public final ImageView ivReorder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvName;

  private ListMainRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivListType,
      @NonNull ImageView ivReorder, @NonNull ProgressBar progressBar, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivListType = ivListType;
    this.ivReorder = ivReorder;
    this.progressBar = progressBar;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMainRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMainRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater here; the root is attached by the addView
    // call below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.list_main_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMainRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Example: if iv_list_type is found but iv_reorder is not, id still holds R.id.iv_reorder at
    // the break. The message then names iv_reorder even if progress_bar or tv_name are missing
    // too.
    missingId: {
      id = R.id.iv_list_type;
      ImageView ivListType = ViewBindings.findChildViewById(rootView, id);
      if (ivListType == null) {
        break missingId;
      }

      id = R.id.iv_reorder;
      ImageView ivReorder = ViewBindings.findChildViewById(rootView, id);
      if (ivReorder == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root that holds all four views but
      // is not a LinearLayout therefore fails here with ClassCastException, not with the
      // missing-view message.
      return new ListMainRowBinding((LinearLayout) rootView, ivListType, ivReorder, progressBar,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
