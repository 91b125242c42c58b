/*
 * Turns the list_rowitem_for_category_assign layout into a typed holder of six child views: an
 * EditText, two ImageViews, a RecyclerView, a nested LinearLayout and a Spinner. The inflate
 * overloads build the tree and pass it to bind. bind looks the six ids up in order and constructs
 * the holder only once each lookup has returned a view; otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Binds layout list_rowitem_for_category_assign, whose root is a LinearLayout. Every view is
 * required.
 */
public final class ListRowitemForCategoryAssignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivMicro;

  /**
   * Unlike ListMainBinding.list, this RecyclerView is a descendant found by id, not the root.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout llIndexList;

  @NonNull
  public final Spinner spinnerCategory;

  private ListRowitemForCategoryAssignBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearch, @NonNull ImageView ivDelete, @NonNull ImageView ivMicro,
      @NonNull RecyclerView list, @NonNull LinearLayout llIndexList,
      @NonNull Spinner spinnerCategory) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivDelete = ivDelete;
    this.ivMicro = ivMicro;
    this.list = list;
    this.llIndexList = llIndexList;
    this.spinnerCategory = spinnerCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowitemForCategoryAssignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowitemForCategoryAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent but is told not to attach, so the root gets layout params
    // suited to parent. Attachment is left to the addView call below.
    View root = inflater.inflate(R.layout.list_rowitem_for_category_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowitemForCategoryAssignBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Lookups run in the order et_search, iv_delete, iv_micro, list, ll_index_list,
    // spinnerCategory. When several views are absent, only the earliest in that order is reported,
    // because id is overwritten just before each lookup.
    missingId: {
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

      id = R.id.ll_index_list;
      LinearLayout llIndexList = ViewBindings.findChildViewById(rootView, id);
      if (llIndexList == null) {
        break missingId;
      }

      id = R.id.spinnerCategory;
      Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      return new ListRowitemForCategoryAssignBinding((LinearLayout) rootView, etSearch, ivDelete,
          ivMicro, list, llIndexList, spinnerCategory);
    }
    // getResourceName turns the stored int into a readable name in package:type/entry form. A
    // missing spinner, for example, gives a message ending in id/spinnerCategory.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
