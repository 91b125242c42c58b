/*
 * Binds the list_version_log layout, whose root view is itself the RecyclerView, so rootView and
 * list refer to one and the same object. Unlike the other bindings here, bind does no id lookup
 * and cannot report a missing child. It only checks for null and casts.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garvavo.android.liman.R;

public final class ListVersionLogBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView list;

    private ListVersionLogBinding(@NonNull final RecyclerView rootView, @NonNull final RecyclerView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListVersionLogBinding inflate(@NonNull final LayoutInflater inflater) {
        return ListVersionLogBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ListVersionLogBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.list_version_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListVersionLogBinding.bind(root);
    }

    @NonNull
    public static ListVersionLogBinding bind(@NonNull final View rootView) {
        // @NonNull is only an annotation, so this explicit check turns a null argument into a
        // NullPointerException named rootView instead of a failure further on.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RecyclerView fails here with ClassCastException.
        final RecyclerView list = (RecyclerView) rootView;

        return new ListVersionLogBinding(list, list);
    }
}
