/*
 * Holds typed references to the eleven named views of the dlg_manage_rowitem layout and to its
 * ScrollView root, so callers reach them without their own lookups. Both inflate overloads end in
 * bind, which resolves every id in a fixed order and either returns a fully populated instance or
 * throws. The constructor is private, so bind is the only way to get an instance. The fields are
 * final and set once, so a binding stays tied to the view tree it was built from, and a
 * re-inflated tree needs a new binding.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Binds layout dlg_manage_rowitem, whose root is a ScrollView. Every view is required.
 */
public final class DlgManageRowitemBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it already typed as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivAttachment;

  @NonNull
  public final ImageView ivCalculator;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivItemProp;

  @NonNull
  public final ImageView ivMicro;

  @NonNull
  public final Spinner spinnerCategory;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvSpinnerPrompt;

  @NonNull
  public final LinearLayout vgContainerAttachment;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument arrives here
   * as null.
   */
  private DlgManageRowitemBinding(@NonNull ScrollView rootView, @NonNull ImageView ivAttachment,
      @NonNull ImageView ivCalculator, @NonNull ImageView ivDelete, @NonNull ImageView ivInfo,
      @NonNull ImageView ivItemProp, @NonNull ImageView ivMicro, @NonNull Spinner spinnerCategory,
      @NonNull TableLayout tableLayout, @NonNull TextView tvDate, @NonNull TextView tvSpinnerPrompt,
      @NonNull LinearLayout vgContainerAttachment) {
    this.rootView = rootView;
    this.ivAttachment = ivAttachment;
    this.ivCalculator = ivCalculator;
    this.ivDelete = ivDelete;
    this.ivInfo = ivInfo;
    this.ivItemProp = ivItemProp;
    this.ivMicro = ivMicro;
    this.spinnerCategory = spinnerCategory;
    this.tableLayout = tableLayout;
    this.tvDate = tvDate;
    this.tvSpinnerPrompt = tvSpinnerPrompt;
    this.vgContainerAttachment = vgContainerAttachment;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgManageRowitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's own layout params are not resolved against any
    // container, and the returned root is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgManageRowitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false; the parent is passed only so the inflater can
    // build layout params that fit it, and the add is done by hand below.
    View root = inflater.inflate(R.layout.dlg_manage_rowitem, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgManageRowitemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // The checks run in this order, so the reported id is the earliest missing one: if both
      // tv_date and vg_container_attachment are absent, the exception names tv_date.
      id = R.id.iv_attachment;
      ImageView ivAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.iv_calculator;
      ImageView ivCalculator = ViewBindings.findChildViewById(rootView, id);
      if (ivCalculator == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.iv_item_prop;
      ImageView ivItemProp = ViewBindings.findChildViewById(rootView, id);
      if (ivItemProp == null) {
        break missingId;
      }

      id = R.id.iv_micro;
      ImageView ivMicro = ViewBindings.findChildViewById(rootView, id);
      if (ivMicro == null) {
        break missingId;
      }

      id = R.id.spinnerCategory;
      Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      id = R.id.table_layout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_spinner_prompt;
      TextView tvSpinnerPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerPrompt == null) {
        break missingId;
      }

      id = R.id.vg_container_attachment;
      LinearLayout vgContainerAttachment = ViewBindings.findChildViewById(rootView, id);
      if (vgContainerAttachment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScrollView, even when every child
      // was found.
      return new DlgManageRowitemBinding((ScrollView) rootView, ivAttachment, ivCalculator,
          ivDelete, ivInfo, ivItemProp, ivMicro, spinnerCategory, tableLayout, tvDate,
          tvSpinnerPrompt, vgContainerAttachment);
    }
    // At this point id still holds the last id tried, which is the missing one, and
    // getResourceName turns it into a full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
