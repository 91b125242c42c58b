/*
 * Turns the list_rowitem_for_category_assign_row layout into a typed holder of a CheckBox and two
 * TextViews. Both inflate overloads funnel into bind, which finds the three children by id beneath
 * the root. It stops at the first one absent and throws; otherwise it casts the root to
 * LinearLayout and returns the holder.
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
 * Binds layout list_rowitem_for_category_assign_row, whose root is a LinearLayout. Every view is
 * required.
 */
public final class ListRowitemForCategoryAssignRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAssigned;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvValue;

  private ListRowitemForCategoryAssignRowBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbAssigned, @NonNull TextView tvCategory, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.cbAssigned = cbAssigned;
    this.tvCategory = tvCategory;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowitemForCategoryAssignRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowitemForCategoryAssignRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent is used only to give the inflated root matching layout
    // params. The root is added to parent only in the branch below.
    View root = inflater.inflate(R.layout.list_rowitem_for_category_assign_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowitemForCategoryAssignRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Example: with cb_assigned and tv_category present but tv_value absent, the block breaks with
    // id equal to R.id.tv_value, and the message names tv_value.
    missingId: {
      id = R.id.cb_assigned;
      CheckBox cbAssigned = ViewBindings.findChildViewById(rootView, id);
      if (cbAssigned == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new ListRowitemForCategoryAssignRowBinding((LinearLayout) rootView, cbAssigned,
          tvCategory, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
