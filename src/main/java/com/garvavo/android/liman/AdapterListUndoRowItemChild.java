/*
 * Fills the nested list inside one deleted row item with that row's child rows. The constructor
 * reads the owning list's column properties and builds one LayoutParams per column. It then orders
 * the child rows by first-column value or by sort id, depending on the list's auto-sort flag. With
 * one column, a row uses the layout's fixed value view and rating widgets. With several columns,
 * onCreateViewHolder builds one TextView per column and onBindViewHolder fills them in column
 * order.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListUndoRowitemRowChildBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class AdapterListUndoRowItemChild extends RecyclerView.Adapter<AdapterListUndoRowItemChild.ViewHolder> {
    /**
     * Each inner list is one child row holding one TChildItem per column, in the same order as
     * mAlColumnProp. The outer list is sorted in place, so the caller's list is reordered too.
     */
    private final ArrayList<ArrayList<TChildItem>> mAlChildItem;
    private final Context mCtx;
    private final int mFontSize, mPadding;
    private final ArrayList<TColumnProp> mAlColumnProp;
    private final LinearLayout.LayoutParams[] mParams;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListUndoRowitemRowChildBinding mBinding;
        /**
         * Created only when there is more than one column; in single-column mode it stays null and
         * is never read.
         */
        private TextView[] mTvValue;
        /**
         * Holds the raw rating string of the last bound row, used to pick which rating widget to
         * show.
         */
        private String mRating1;

        public ViewHolder(ListUndoRowitemRowChildBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }

    public AdapterListUndoRowItemChild(Context ctx, ArrayList<ArrayList<TChildItem>> alChildItem, TList list) throws SQLException {
        DatabaseHandler db;
        db = DatabaseHandler.getInstance(ctx);
        int margin, gravity;
        mAlChildItem = alChildItem;
        mCtx = ctx;
        // Child text is 80 percent of FONT_SIZE, rounded to the nearest whole number; for example
        // 18 becomes 14.4 and then 14.
        mFontSize = (int) Math.round(Integer.parseInt(db.selectPreference("FONT_SIZE")) * 0.8);
        mPadding = ctx.getResources().getDimensionPixelSize(R.dimen.padding_childitem);
        margin = ctx.getResources().getDimensionPixelSize(R.dimen.margin);
        mAlColumnProp = db.selectListOfColumnProp(list.getId());
        mParams = new LinearLayout.LayoutParams[mAlColumnProp.size()];
        for (int i = 0; i < mAlColumnProp.size(); i++) {
            // A positive pixel width gives the column a fixed width. Otherwise the column gets
            // zero width with a weight, so LinearLayout shares the leftover space among weighted
            // columns in proportion.
            if (mAlColumnProp.get(i).getWidthPixel() > 0) {
                mParams[i] = new LinearLayout.LayoutParams(mAlColumnProp.get(i).getWidthPixel(), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                mParams[i] = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, mAlColumnProp.get(i).getWidthWeight());
            }
            mParams[i].setMargins(margin, margin, margin, margin);
            gravity = Gravity.CENTER_VERTICAL;
            mParams[i].gravity = gravity;
        }
        // Sorting runs in the constructor, before any bind, so rows appear already ordered.
        if (list.getAutoSort())
            sortAscend();
        else
            sortBySortId();
    }

    @Override
    public int getItemCount() {
        return mAlChildItem.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Single-column mode uses the first item of each child row and may show a rating;
        // multi-column mode shows values only.
        if (mAlColumnProp.size() == 1) {
            holder.mBinding.tvValue1.setText(mAlChildItem.get(position).get(0).getValue());
            if (mAlChildItem.get(position).get(0).getRating() != null) {
                holder.mRating1 = mAlChildItem.get(holder.getAdapterPosition()).get(0).getRating();
                // Both rating widgets are hidden first so that a recycled holder does not keep the
                // previous row's widget; at most one is then made visible.
                holder.mBinding.ratingBar1.setVisibility(View.GONE);
                holder.mBinding.ivRating1.setVisibility(View.GONE);
                switch (holder.mRating1) {
                    case "0":
                        holder.mBinding.ivRating1.setImageResource(R.drawable.ic_bad);
                        holder.mBinding.ivRating1.setVisibility(View.VISIBLE);
                        break;
                    case "1":
                        holder.mBinding.ivRating1.setImageResource(R.drawable.ic_neutral);
                        holder.mBinding.ivRating1.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        holder.mBinding.ivRating1.setImageResource(R.drawable.ic_good);
                        holder.mBinding.ivRating1.setVisibility(View.VISIBLE);
                        break;
                    // Any other value is parsed as a float. Only values above 10 show the bar,
                    // with 10 subtracted, so "13.5" shows 3.5 stars; values of 10 or less leave
                    // both widgets hidden. A non-numeric string throws NumberFormatException.
                    default:
                        if (Float.parseFloat(holder.mRating1) > 10) {
                            float rating = Float.parseFloat(holder.mRating1) - 10;
                            holder.mBinding.ratingBar1.setRating(rating);
                            holder.mBinding.ratingBar1.setVisibility(View.VISIBLE);
                            setRatingBarColor(holder, rating);
                        }
                }
            } else {
                holder.mBinding.ratingBar1.setVisibility(View.GONE);
                holder.mBinding.ivRating1.setVisibility(View.GONE);
            }
        } else {
            // Column i of the child row fills mTvValue[i], so each child row needs at least as
            // many items as there are columns.
            for (int i = 0; i < mAlColumnProp.size(); i++) {
                holder.mTvValue[i].setText(mAlChildItem.get(position).get(i).getValue());
            }
        }
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.childview_alter_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.childview_alter_selector2);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListUndoRowitemRowChildBinding itemBinding = ListUndoRowitemRowChildBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewHolder viewHolder = new ViewHolder(itemBinding);
        // In multi-column mode the single-value block is hidden, and the generated views are added
        // to ll with the precomputed per-column params.
        if (mAlColumnProp.size() > 1) {
            viewHolder.mBinding.rlChild1.setVisibility(View.GONE);
            viewHolder.mTvValue = new TextView[mAlColumnProp.size()];
            for (int i = 0; i < mAlColumnProp.size(); i++) {
                viewHolder.mTvValue[i] = new TextView(mCtx);
                viewHolder.mTvValue[i].setFocusable(false);
                viewHolder.mTvValue[i].setPadding(mPadding, 0, 0, 0);
                viewHolder.mTvValue[i].setTextColor(Color.BLACK);
                viewHolder.mTvValue[i].setTextIsSelectable(false);
                viewHolder.mTvValue[i].setTextSize(mFontSize);
                // Links web addresses and email addresses, then phone numbers through
                // LinkifyPhone's pattern and match filter, with a tel: scheme.
                Linkify.addLinks(viewHolder.mTvValue[i], Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                Linkify.addLinks(viewHolder.mTvValue[i], LinkifyPhone.PHONE_PATTERN, "tel:",
                        LinkifyPhone.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
                viewHolder.mBinding.ll.addView(viewHolder.mTvValue[i], mParams[i]);
            }
        }
        return viewHolder;
    }

    /**
     * Tints layer 2 of the bar's progress drawable by value: 2 or less is red, above 2 and below 4
     * is yellow, and 4 or more is green. For example, 3.5 becomes yellow and 4.0 becomes green.
     */
    private void setRatingBarColor(ViewHolder holder, float rating) {
        LayerDrawable stars = (LayerDrawable) holder.mBinding.ratingBar1.getProgressDrawable();
        if (rating <= 2.00) {
            stars.getDrawable(2).setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_ATOP));
        } else if (rating < 4.00) {
            stars.getDrawable(2).setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.YELLOW, BlendModeCompat.SRC_ATOP));
        } else {
            stars.getDrawable(2).setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.GREEN, BlendModeCompat.SRC_ATOP));
        }
    }

    /**
     * Orders child rows by the first column's value using String.compareTo, which is
     * case-sensitive and lexicographic, so "B" sorts before "a".
     */
    private void sortAscend() {
        for (int i = 0; i < mAlChildItem.size(); i++) {
            Collections.sort(mAlChildItem,
                    (left, right) -> left.get(0).getValue().compareTo(right.get(0).getValue()));
        }
        notifyDataSetChanged();
    }

    /**
     * Orders child rows ascending by the sort id of their first column item.
     */
    private void sortBySortId() {
        for (int i = 0; i < mAlChildItem.size(); i++) {
            Collections.sort(mAlChildItem,
                    (left, right) -> Integer.compare(left.get(0).getSortId(), right.get(0).getSortId()));
        }
    }
}
