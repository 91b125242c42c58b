/*
 * Binds the app_bar_main layout: a CoordinatorLayout root, with a nested CoordinatorLayout and a
 * Toolbar found by id. The inflate overloads build the tree and hand it to bind. bind checks
 * fragment_content first and toolbar_content second, and throws naming the first one it cannot
 * find. Every instance therefore has all three views set.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout cl;

  @NonNull
  public final CoordinatorLayout fragmentContent;

  @NonNull
  public final Toolbar toolbarContent;

  private AppBarMainBinding(@NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout cl,
      @NonNull CoordinatorLayout fragmentContent, @NonNull Toolbar toolbarContent) {
    this.rootView = rootView;
    this.cl = cl;
    this.fragmentContent = fragmentContent;
    this.toolbarContent = toolbarContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the call returns the new layout root rather than parent; parent, if given, only
    // shapes the layout params.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    CoordinatorLayout cl = (CoordinatorLayout) rootView;

    // Leaves the block with the id of the first missing required view.
    int id;
    // Example: if both children are missing, the break after the first lookup leaves id at
    // R.id.fragment_content. Only that name appears in the exception, and toolbar_content is never
    // checked.
    missingId: {
      id = R.id.fragment_content;
      CoordinatorLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.toolbar_content;
      Toolbar toolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }

      return new AppBarMainBinding((CoordinatorLayout) rootView, cl, fragmentContent,
          toolbarContent);
    }
    // getResourceName turns the stored id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
