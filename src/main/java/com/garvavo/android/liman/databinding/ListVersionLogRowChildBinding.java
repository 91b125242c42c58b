/*
 * Binds the list_version_log_row_child layout, whose root is a RelativeLayout holding an ImageView
 * iv_child and a TextView tv_value. bind looks up the two children under the given root and
 * returns a binding typed to RelativeLayout when both exist. Otherwise it throws a
 * NullPointerException naming the first missing id. The inflate overloads create the tree and then
 * call bind.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class ListVersionLogRowChildBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivChild;

    @NonNull
    public final TextView tvValue;

    private ListVersionLogRowChildBinding(@NonNull final RelativeLayout rootView, @NonNull final ImageView ivChild,
            @NonNull final TextView tvValue) {
        this.rootView = rootView;
        this.ivChild = ivChild;
        this.tvValue = tvValue;
    }

    /**
     * Returns RelativeLayout rather than plain View. This narrows the ViewBinding return type, so
     * callers can use layout-specific methods without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListVersionLogRowChildBinding inflate(@NonNull final LayoutInflater inflater) {
        return ListVersionLogRowChildBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ListVersionLogRowChildBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.list_version_log_row_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListVersionLogRowChildBinding.bind(root);
    }

    @NonNull
    public static ListVersionLogRowChildBinding bind(@NonNull final View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.iv_child;
            final ImageView ivChild = ViewBindings.findChildViewById(rootView, id);
            if (ivChild == null) {
                break missingId;
            }

            // tv_value is also an id in ListVersionLogRowBinding. A lookup under this root sees
            // only this subtree, not a TextView of an enclosing row.
            id = R.id.tv_value;
            final TextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            // Cast to RelativeLayout to match getRoot. Any other root type throws
            // ClassCastException instead of returning a binding.
            return new ListVersionLogRowChildBinding((RelativeLayout) rootView, ivChild, tvValue);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
