/*
 * Turns the list_rowitem_row_child layout into a typed holder of an ImageView, a RatingBar, a
 * RelativeLayout and a TextView, plus the root again under the name ll. bind looks up the four
 * children by id and builds the holder only once all are found. Otherwise it throws with the first
 * missing id; ll needs no lookup.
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

/**
 * Binds layout list_rowitem_row_child. Its root is also the field ll, so ll and getRoot() are the
 * same view.
 */
public final class ListRowitemRowChildBinding implements ViewBinding {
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

  private ListRowitemRowChildBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRating1,
      @NonNull LinearLayout ll, @NonNull RatingBar ratingBar1, @NonNull RelativeLayout rlChild1,
      @NonNull TextView tvValue1) {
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
    return rootView;
  }

  @NonNull
  public static ListRowitemRowChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowitemRowChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root parent-appropriate layout params.
    // The explicit addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.list_rowitem_row_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowitemRowChildBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Example: if iv_rating1 is present but rating_bar1 is absent, id holds R.id.rating_bar1 at
    // the break and the message names it. rl_child1 and tv_value1 are not looked up at all.
    missingId: {
      id = R.id.iv_rating1;
      ImageView ivRating1 = ViewBindings.findChildViewById(rootView, id);
      if (ivRating1 == null) {
        break missingId;
      }

      // ll is the root view itself, not a descendant.
      LinearLayout ll = (LinearLayout) rootView;

      // The ll cast above runs between lookups. A root that is not a LinearLayout therefore fails
      // with ClassCastException as soon as iv_rating1 is found, before rating_bar1, rl_child1 or
      // tv_value1 are checked.
      id = R.id.rating_bar1;
      RatingBar ratingBar1 = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar1 == null) {
        break missingId;
      }

      id = R.id.rl_child1;
      RelativeLayout rlChild1 = ViewBindings.findChildViewById(rootView, id);
      if (rlChild1 == null) {
        break missingId;
      }

      id = R.id.tv_value1;
      TextView tvValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue1 == null) {
        break missingId;
      }

      return new ListRowitemRowChildBinding((LinearLayout) rootView, ivRating1, ll, ratingBar1,
          rlChild1, tvValue1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
