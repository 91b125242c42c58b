/*
 * Holds typed references to the root LinearLayout and to the eleven id-bearing views that bind
 * looks up in the list_undo_rowitem_hsv layout, so callers reach them as fields instead of
 * searching the tree again. Inflation goes through the three-argument inflate, which creates the
 * tree and passes it to bind. bind checks each view in a fixed order. It either builds the binding
 * with all of them present or throws. The fields are final and public, so a binding points at the
 * same view objects for its whole life.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class ListUndoRowitemHsvBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView ivCategorize;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivMicro;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final LinearLayout llIndexList;

    @NonNull
    public final RelativeLayout rlSearchLine;

    @NonNull
    public final Spinner spinnerCategory;

    @NonNull
    public final ScrollView svIndexList;

    @NonNull
    public final TextView tvHdrSearchIndex;

    private ListUndoRowitemHsvBinding(@NonNull final LinearLayout rootView, @NonNull final EditText etSearch,
            @NonNull final ImageView ivCategorize, @NonNull final ImageView ivDelete,
            @NonNull final ImageView ivMicro, @NonNull final RecyclerView list,
            @NonNull final LinearLayout llHeader, @NonNull final LinearLayout llIndexList,
            @NonNull final RelativeLayout rlSearchLine, @NonNull final Spinner spinnerCategory,
            @NonNull final ScrollView svIndexList, @NonNull final TextView tvHdrSearchIndex) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.ivCategorize = ivCategorize;
        this.ivDelete = ivDelete;
        this.ivMicro = ivMicro;
        this.list = list;
        this.llHeader = llHeader;
        this.llIndexList = llIndexList;
        this.rlSearchLine = rlSearchLine;
        this.spinnerCategory = spinnerCategory;
        this.svIndexList = svIndexList;
        this.tvHdrSearchIndex = tvHdrSearchIndex;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListUndoRowitemHsvBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates without a parent, so no container supplies layout params for the root and it is
        // not attached anywhere.
        return ListUndoRowitemHsvBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ListUndoRowitemHsvBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing the parent with attach false lets it shape the root's layout params without
        // adding it. The addView below attaches it when asked, which requires parent to be
        // non-null.
        final View root = inflater.inflate(R.layout.list_undo_rowitem_hsv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListUndoRowitemHsvBinding.bind(root);
    }

    @NonNull
    public static ListUndoRowitemHsvBinding bind(@NonNull final View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // The labelled block lets every failed lookup jump to the single error path below, with id
        // still holding the failing resource id. Reaching the return inside means all eleven views
        // were found.
        missingId: {
            // Lookups run in declaration order, so when several views are absent only the first in
            // this order is reported. For example, if both et_search and list are missing, the
            // message names et_search.
            id = R.id.et_search;
            final EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.iv_categorize;
            final ImageView ivCategorize = ViewBindings.findChildViewById(rootView, id);
            if (ivCategorize == null) {
                break missingId;
            }

            id = R.id.iv_delete;
            final ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.iv_micro;
            final ImageView ivMicro = ViewBindings.findChildViewById(rootView, id);
            if (ivMicro == null) {
                break missingId;
            }

            id = R.id.list;
            final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.ll_header;
            final LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
            if (llHeader == null) {
                break missingId;
            }

            id = R.id.ll_index_list;
            final LinearLayout llIndexList = ViewBindings.findChildViewById(rootView, id);
            if (llIndexList == null) {
                break missingId;
            }

            id = R.id.rl_search_line;
            final RelativeLayout rlSearchLine = ViewBindings.findChildViewById(rootView, id);
            if (rlSearchLine == null) {
                break missingId;
            }

            id = R.id.spinnerCategory;
            final Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCategory == null) {
                break missingId;
            }

            id = R.id.sv_index_list;
            final ScrollView svIndexList = ViewBindings.findChildViewById(rootView, id);
            if (svIndexList == null) {
                break missingId;
            }

            id = R.id.tv_hdr_search_index;
            final TextView tvHdrSearchIndex = ViewBindings.findChildViewById(rootView, id);
            if (tvHdrSearchIndex == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout. Binding a tree whose root is
            // another type fails here with ClassCastException, even when every child was found.
            return new ListUndoRowitemHsvBinding((LinearLayout) rootView, etSearch, ivCategorize, ivDelete,
                    ivMicro, list, llHeader, llIndexList, rlSearchLine, spinnerCategory,
                    svIndexList, tvHdrSearchIndex);
        }
        // Reached only through a break, so id is one of the eleven lookups above and resolves to a
        // name such as com.garvavo.android.liman:id/spinnerCategory.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
