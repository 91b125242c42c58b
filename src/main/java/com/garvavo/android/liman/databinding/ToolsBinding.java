/*
 * Binds the tools layout: a search EditText, delete and micro icons, a RecyclerView list and a
 * RelativeLayout, all under a LinearLayout root. inflate creates R.layout.tools and passes the
 * root to bind, which resolves each child by id. The root is also exposed as ll, so ll and
 * getRoot() return the same object. Any missing id makes bind throw rather than return a partial
 * binding.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class ToolsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivMicro;

  @NonNull
  public final RecyclerView list;

  /**
   * Not found by id: bind fills it with the root itself, so changes made through ll also affect
   * getRoot().
   */
  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final RelativeLayout rl;

  private ToolsBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView ivDelete, @NonNull ImageView ivMicro, @NonNull RecyclerView list,
      @NonNull LinearLayout ll, @NonNull RelativeLayout rl) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivDelete = ivDelete;
    this.ivMicro = ivMicro;
    this.list = list;
    this.ll = ll;
    this.rl = rl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached here, so the tools root comes back rather than the parent, and a later addView
    // attaches it only on request.
    View root = inflater.inflate(R.layout.tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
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

      // The root is cast without a lookup, after the list is found and before rl; a root that is
      // not a LinearLayout throws ClassCastException at this step.
      LinearLayout ll = (LinearLayout) rootView;

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as ll, because the two fields are meant to hold
      // the same view.
      return new ToolsBinding((LinearLayout) rootView, etSearch, ivDelete, ivMicro, list, ll, rl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
