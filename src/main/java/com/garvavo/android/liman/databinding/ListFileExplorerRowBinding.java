/*
 * Holds the six views of one list_file_explorer_row item, a CheckBox, an ImageView and four
 * TextViews, under a LinearLayout root. Callers get an instance from inflate or bind and then
 * reach the views through the final public fields. bind resolves the six ids in a fixed order and
 * returns only when all of them exist. Otherwise it throws NullPointerException carrying the
 * resource name of the first one missing.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Binds layout list_file_explorer_row, whose root is a LinearLayout. Every view is required.
 */
public final class ListFileExplorerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final ImageView ivDirFile;

  @NonNull
  public final TextView tvFileDate;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFilePerm;

  @NonNull
  public final TextView tvFileSize;

  /**
   * Private, so every instance comes from bind with all six views present.
   */
  private ListFileExplorerRowBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cb,
      @NonNull ImageView ivDirFile, @NonNull TextView tvFileDate, @NonNull TextView tvFileName,
      @NonNull TextView tvFilePerm, @NonNull TextView tvFileSize) {
    this.rootView = rootView;
    this.cb = cb;
    this.ivDirFile = ivDirFile;
    this.tvFileDate = tvFileDate;
    this.tvFileName = tvFileName;
    this.tvFilePerm = tvFilePerm;
    this.tvFileSize = tvFileSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFileExplorerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a container, and the root is left unattached for
    // the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListFileExplorerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; adding is done by hand below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_file_explorer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListFileExplorerRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // The order is cb, iv_dir_file, tv_file_date, tv_file_name, tv_file_perm, tv_file_size; with
      // tv_file_date and tv_file_size both absent, the error names tv_file_date.
      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.iv_dir_file;
      ImageView ivDirFile = ViewBindings.findChildViewById(rootView, id);
      if (ivDirFile == null) {
        break missingId;
      }

      id = R.id.tv_file_date;
      TextView tvFileDate = ViewBindings.findChildViewById(rootView, id);
      if (tvFileDate == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_file_perm;
      TextView tvFilePerm = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePerm == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout, even when all six
      // children were found.
      return new ListFileExplorerRowBinding((LinearLayout) rootView, cb, ivDirFile, tvFileDate,
          tvFileName, tvFilePerm, tvFileSize);
    }
    // id still holds the failed lookup, and getResourceName expands it to package:type/entry form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
