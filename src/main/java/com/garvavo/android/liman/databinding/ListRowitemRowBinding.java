/*
 * Turns the list_rowitem_row layout into a typed holder of six child views. Among them are a
 * nested RecyclerView, rv_child, and two LinearLayouts, ll and vg_container_attachment. The
 * inflate overloads build the tree and hand it to bind. bind resolves each id under the root in a
 * fixed order and either returns the holder or throws on the first one it cannot find.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Binds layout list_rowitem_row, whose root is a LinearLayout. Every view is required.
 */
public final class ListRowitemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAlarm;

  /**
   * Here ll is a child found by id; in ListRowitemRowChildBinding a field of the same name is the
   * root itself.
   */
  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final RelativeLayout rlDate;

  @NonNull
  public final RecyclerView rvChild;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final LinearLayout vgContainerAttachment;

  private ListRowitemRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAlarm,
      @NonNull LinearLayout ll, @NonNull RelativeLayout rlDate, @NonNull RecyclerView rvChild,
      @NonNull TextView tvDate, @NonNull LinearLayout vgContainerAttachment) {
    this.rootView = rootView;
    this.ivAlarm = ivAlarm;
    this.ll = ll;
    this.rlDate = rlDate;
    this.rvChild = rvChild;
    this.tvDate = tvDate;
    this.vgContainerAttachment = vgContainerAttachment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowitemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowitemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params, and the root is never attached by
    // the inflater. The addView below does the attaching, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_rowitem_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowitemRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Lookups run in the order iv_alarm, ll, rl_date, rv_child, tv_date, vg_container_attachment.
    // If both rl_date and tv_date are missing, the error names rl_date, because the block breaks
    // before tv_date is tried.
    missingId: {
      id = R.id.iv_alarm;
      ImageView ivAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarm == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.rl_date;
      RelativeLayout rlDate = ViewBindings.findChildViewById(rootView, id);
      if (rlDate == null) {
        break missingId;
      }

      id = R.id.rv_child;
      RecyclerView rvChild = ViewBindings.findChildViewById(rootView, id);
      if (rvChild == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.vg_container_attachment;
      LinearLayout vgContainerAttachment = ViewBindings.findChildViewById(rootView, id);
      if (vgContainerAttachment == null) {
        break missingId;
      }

      // This line is reached only after all six lookups have returned views. The cast of the root
      // to LinearLayout can still fail with ClassCastException if the layout's root is of another
      // type.
      return new ListRowitemRowBinding((LinearLayout) rootView, ivAlarm, ll, rlDate, rvChild,
          tvDate, vgContainerAttachment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
