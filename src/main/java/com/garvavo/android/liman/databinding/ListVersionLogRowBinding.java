/*
 * Binds one row of the list_version_log_row layout, which is a LinearLayout root with a TextView
 * tv_value and a nested RecyclerView rv_child. The inflate overloads create the tree and delegate
 * to bind. bind resolves both children and returns a binding only when both are present; otherwise
 * it throws with the name of the missing id.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class ListVersionLogRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvChild;

    @NonNull
    public final TextView tvValue;

    /**
     * Private, and bind is its only caller, so both fields are always filled with views that were
     * actually found.
     */
    private ListVersionLogRowBinding(@NonNull final LinearLayout rootView, @NonNull final RecyclerView rvChild,
            @NonNull final TextView tvValue) {
        this.rootView = rootView;
        this.rvChild = rvChild;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListVersionLogRowBinding inflate(@NonNull final LayoutInflater inflater) {
        return ListVersionLogRowBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ListVersionLogRowBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToParent true with a null parent makes parent.addView fail. When a parent is given
        // with false, it only shapes the root's layout params.
        final View root = inflater.inflate(R.layout.list_version_log_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListVersionLogRowBinding.bind(root);
    }

    @NonNull
    public static ListVersionLogRowBinding bind(@NonNull final View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            // rv_child is checked before tv_value, so if both are absent the exception names
            // rv_child.
            id = R.id.rv_child;
            final RecyclerView rvChild = ViewBindings.findChildViewById(rootView, id);
            if (rvChild == null) {
                break missingId;
            }

            id = R.id.tv_value;
            final TextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            return new ListVersionLogRowBinding((LinearLayout) rootView, rvChild, tvValue);
        }
        // The name comes back in package:type/entry form, for example
        // com.garvavo.android.liman:id/tv_value.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
