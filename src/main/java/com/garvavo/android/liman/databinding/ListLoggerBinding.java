/*
 * Binds the list_logger layout, whose LinearLayout root holds eight required views: four
 * ImageViews, an EditText, a RecyclerView, a Spinner and a TextView. inflate builds the tree and
 * calls bind, which resolves each view by id in the order bottom, et_search, iv_delete, iv_micro,
 * list, spinner_type, top, tv_cnt. A binding is returned only when all eight are found, so callers
 * can use every field without null checks.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Binds layout list_logger, whose root is a LinearLayout. Every view is required.
 */
public final class ListLoggerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bottom;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivMicro;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Spinner spinnerType;

  @NonNull
  public final ImageView top;

  @NonNull
  public final TextView tvCnt;

  /**
   * Private, so bind is the only caller, and it calls only once all eight lookups have succeeded.
   */
  private ListLoggerBinding(@NonNull LinearLayout rootView, @NonNull ImageView bottom,
      @NonNull EditText etSearch, @NonNull ImageView ivDelete, @NonNull ImageView ivMicro,
      @NonNull RecyclerView list, @NonNull Spinner spinnerType, @NonNull ImageView top,
      @NonNull TextView tvCnt) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.etSearch = etSearch;
    this.ivDelete = ivDelete;
    this.ivMicro = ivMicro;
    this.list = list;
    this.spinnerType = spinnerType;
    this.top = top;
    this.tvCnt = tvCnt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListLoggerBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the caller owns adding the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListLoggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below, which calls addView on the parent and therefore needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_logger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListLoggerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // The first failed check decides the message: if top and tv_cnt are both missing, the
      // exception names top, because it is checked before tv_cnt.
      id = R.id.bottom;
      ImageView bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_micro;
      ImageView ivMicro = ViewBindings.findChildViewById(rootView, id);
      if (ivMicro == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.spinner_type;
      Spinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      id = R.id.top;
      ImageView top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.tv_cnt;
      TextView tvCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvCnt == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ListLoggerBinding((LinearLayout) rootView, bottom, etSearch, ivDelete, ivMicro,
          list, spinnerType, top, tvCnt);
    }
    // id still holds the last id tried, and getResourceName expands it to its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
