/*
 * Binds the nav_header_main layout, a LinearLayout root with an ImageView and a TextView whose ids
 * are imageView and tvTitle. The inflate overloads build that tree and call bind. bind finds both
 * children and builds the binding if both are present; otherwise it throws a NullPointerException
 * naming the absent id. getRoot then hands back that same LinearLayout for adding to a container.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class NavHeaderMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView tvTitle;

    private NavHeaderMainBinding(@NonNull final LinearLayout rootView, @NonNull final ImageView imageView,
            @NonNull final TextView tvTitle) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull final LayoutInflater inflater) {
        return NavHeaderMainBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater receives the parent only for layout params. Attaching happens through
        // addView, which needs parent to be non-null when attachToParent is true.
        final View root = inflater.inflate(R.layout.nav_header_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return NavHeaderMainBinding.bind(root);
    }

    @NonNull
    public static NavHeaderMainBinding bind(@NonNull final View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.imageView;
            final ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // Reached only when imageView was found, so a layout missing both views reports
            // imageView, the first one checked.
            id = R.id.tvTitle;
            final TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new NavHeaderMainBinding((LinearLayout) rootView, imageView, tvTitle);
        }
        // For a missing tvTitle this produces the message Missing required view with ID:
        // com.garvavo.android.liman:id/tvTitle.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
