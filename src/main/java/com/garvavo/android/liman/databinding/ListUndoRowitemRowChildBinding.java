/*
 * Binds the list_undo_rowitem_row_child layout, a LinearLayout root that holds an ImageView, an
 * inner LinearLayout, a RatingBar, a RelativeLayout and a TextView. bind resolves the five views
 * in order and builds the binding only when all of them exist. Otherwise it raises a
 * NullPointerException that names the first absent id. The inflate overloads create the tree first
 * and then call bind, and callers read and update the widgets directly through the public final
 * fields.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class ListUndoRowitemRowChildBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivRating1;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final RatingBar ratingBar1;

    @NonNull
    public final RelativeLayout rlChild1;

    @NonNull
    public final TextView tvValue1;

    private ListUndoRowitemRowChildBinding(@NonNull final LinearLayout rootView, @NonNull final ImageView ivRating1,
            @NonNull final LinearLayout ll, @NonNull final RatingBar ratingBar1,
            @NonNull final RelativeLayout rlChild1, @NonNull final TextView tvValue1) {
        this.rootView = rootView;
        this.ivRating1 = ivRating1;
        this.ll = ll;
        this.ratingBar1 = ratingBar1;
        this.rlChild1 = rlChild1;
        this.tvValue1 = tvValue1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListUndoRowitemRowChildBinding inflate(@NonNull final LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no container supplies layout params, and the
        // root stays detached until a caller adds it.
        return ListUndoRowitemRowChildBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ListUndoRowitemRowChildBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.list_undo_rowitem_row_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListUndoRowitemRowChildBinding.bind(root);
    }

    @NonNull
    public static ListUndoRowitemRowChildBinding bind(@NonNull final View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.iv_rating1;
            final ImageView ivRating1 = ViewBindings.findChildViewById(rootView, id);
            if (ivRating1 == null) {
                break missingId;
            }

            // The id ll is shared with ListUndoRowitemRowBinding. Because the search is scoped to
            // this rootView, a tree nested inside another layout that also uses ll still resolves
            // its own ll.
            id = R.id.ll;
            final LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }

            id = R.id.rating_bar1;
            final RatingBar ratingBar1 = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar1 == null) {
                break missingId;
            }

            id = R.id.rl_child1;
            final RelativeLayout rlChild1 = ViewBindings.findChildViewById(rootView, id);
            if (rlChild1 == null) {
                break missingId;
            }

            id = R.id.tv_value1;
            final TextView tvValue1 = ViewBindings.findChildViewById(rootView, id);
            if (tvValue1 == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, matching the getRoot return type. A root of a
            // different type ends in ClassCastException rather than the missing-view message.
            return new ListUndoRowitemRowChildBinding((LinearLayout) rootView, ivRating1, ll,
                    ratingBar1, rlChild1, tvValue1);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
