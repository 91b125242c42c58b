/*
 * Binds one row of the list_undo_rowitem_row layout, which has a CheckBox, an inner LinearLayout,
 * a nested RecyclerView and a TextView with ids cb, ll, rv_child and tv_date_deleted, all under a
 * LinearLayout root. Either inflate overload creates the row and delegates to bind. bind is also
 * the entry point for a row view inflated by other means.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class ListUndoRowitemRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cb;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final RecyclerView rvChild;

    @NonNull
    public final TextView tvDateDeleted;

    /**
     * Only reachable from bind after all four lookups have succeeded, so the public fields are
     * never null.
     */
    private ListUndoRowitemRowBinding(@NonNull final LinearLayout rootView, @NonNull final CheckBox cb,
            @NonNull final LinearLayout ll, @NonNull final RecyclerView rvChild,
            @NonNull final TextView tvDateDeleted) {
        this.rootView = rootView;
        this.cb = cb;
        this.ll = ll;
        this.rvChild = rvChild;
        this.tvDateDeleted = tvDateDeleted;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListUndoRowitemRowBinding inflate(@NonNull final LayoutInflater inflater) {
        return ListUndoRowitemRowBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ListUndoRowitemRowBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated with attach false so the row is never added twice. If attachToParent is true,
        // the code adds the row itself, which needs parent to be non-null.
        final View root = inflater.inflate(R.layout.list_undo_rowitem_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListUndoRowitemRowBinding.bind(root);
    }

    @NonNull
    public static ListUndoRowitemRowBinding bind(@NonNull final View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.cb;
            final CheckBox cb = ViewBindings.findChildViewById(rootView, id);
            if (cb == null) {
                break missingId;
            }

            id = R.id.ll;
            final LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }

            // The same R.id value appears in other layouts here; ll and rv_child are also used by
            // other bindings. Each lookup searches only under this rootView, so the shared ids do
            // not clash.
            id = R.id.rv_child;
            final RecyclerView rvChild = ViewBindings.findChildViewById(rootView, id);
            if (rvChild == null) {
                break missingId;
            }

            id = R.id.tv_date_deleted;
            final TextView tvDateDeleted = ViewBindings.findChildViewById(rootView, id);
            if (tvDateDeleted == null) {
                break missingId;
            }

            return new ListUndoRowitemRowBinding((LinearLayout) rootView, cb, ll, rvChild,
                    tvDateDeleted);
        }
        // id holds the first id that failed. For a row lacking tv_date_deleted, the message ends
        // in :id/tv_date_deleted.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
