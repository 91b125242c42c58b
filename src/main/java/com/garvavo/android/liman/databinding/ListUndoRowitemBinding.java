/*
 * Wraps a list_undo_rowitem layout whose root is a LinearLayout, and keeps direct references to
 * its RecyclerView list and its ll_header LinearLayout. Both inflate overloads build the view tree
 * and then hand it to bind. bind can also be called on a tree inflated elsewhere. Because the
 * constructor is private and only bind calls it, every instance passes through the same lookup. A
 * binding never changes after it is built, and getRoot returns the root given to bind.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class ListUndoRowitemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final LinearLayout llHeader;

    private ListUndoRowitemBinding(@NonNull final LinearLayout rootView, @NonNull final RecyclerView list, @NonNull final LinearLayout llHeader) {
        this.rootView = rootView;
        this.list = list;
        this.llHeader = llHeader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListUndoRowitemBinding inflate(@NonNull final LayoutInflater inflater) {
        return ListUndoRowitemBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ListUndoRowitemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, and
        // attaching is left false here. The addView below does the attaching, so attachToParent
        // true needs a non-null parent.
        final View root = inflater.inflate(R.layout.list_undo_rowitem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListUndoRowitemBinding.bind(root);
    }

    @NonNull
    public static ListUndoRowitemBinding bind(@NonNull final View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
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

            return new ListUndoRowitemBinding((LinearLayout) rootView, list, llHeader);
        }
        // getResourceName gives the full package:type/entry form. If ll_header were missing, the
        // exception message would end in com.garvavo.android.liman:id/ll_header.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
