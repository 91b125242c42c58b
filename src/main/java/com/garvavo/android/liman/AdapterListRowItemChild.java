/*
 * Displays the child rows of one row item in a RecyclerView, where each child row is a list of
 * TChildItem cells with one cell per column described by the list's TColumnProp records. The
 * constructor reads the font size and column properties from DatabaseHandler, builds one
 * layout-params object per column, and orders the rows either by first-cell value or by sort id,
 * depending on the list's auto-sort flag. onCreateViewHolder builds either the layout's single
 * text view or one TextView per column, plus a drag handle when auto-sort is off, and
 * onBindViewHolder fills these views with search highlighting and clickable links. Swipe and drag
 * callbacks from SwipeAndDragHelper change the in-memory rows and store the change through
 * DatabaseHandler.
 */
package com.garvavo.android.liman;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListRowitemRowChildBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class AdapterListRowItemChild extends RecyclerView.Adapter<AdapterListRowItemChild.ViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {
    /**
     * Set through setItemTouchHelper and read only by the drag handle's touch listener.
     */
    private ItemTouchHelper mItemTouchHelper;
    private final Context mCtx;
    /**
     * Column properties of the list. Their count selects the single-column or multi-column layout,
     * and their index matches the index into mParams, mTvValue and each inner cell list.
     */
    private final ArrayList<TColumnProp> mAlColumnProp;
    /**
     * Outer list is the child rows in display order; each inner list holds one cell per column.
     * refreshList replaces this list, and the click and swipe callbacks look rows up in it.
     */
    private ArrayList<ArrayList<TChildItem>> mAlChildItem;
    private final ListRowItem mListRowItem;
    private final TList mList;
    private final LinearLayout.LayoutParams mParams1;
    private final LinearLayout.LayoutParams[] mParams;
    private final String mSearch;
    private final int mFontSize;
    private final int mPadding;

    /**
     * Holds the binding and the views built for one child row. mIvReorder exists only when
     * auto-sort is off, and mTvValue only when there is more than one column.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvReorder;
        private String mRating1;
        private final ListRowitemRowChildBinding mBinding;
        private TextView[] mTvValue;

        public ViewHolder(ListRowitemRowChildBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            this.mBinding = binding;
        }
    }

    /**
     * Throws NumberFormatException if the FONT_SIZE preference is not an integer string, and
     * SQLException from the database reads.
     */
    public AdapterListRowItemChild(Context ctx, ArrayList<ArrayList<TChildItem>> rowChildItems, String search, ListRowItem listRowItem, TList list) throws SQLException {
        DatabaseHandler db = DatabaseHandler.getInstance(ctx);
        this.mAlChildItem = rowChildItems;
        this.mCtx = ctx;
        this.mList = list;
        this.mListRowItem = listRowItem;
        this.mSearch = search;
        // Child text is drawn at 80% of the preferred font size, rounded. For example, "18" gives
        // 18 × 0.8 = 14.4, which rounds to 14.
        this.mFontSize = (int) Math.round(Integer.parseInt(db.selectPreference("FONT_SIZE")) * 0.8d);
        this.mPadding = ctx.getResources().getDimensionPixelSize(R.dimen.padding_childitem);
        int margin = ctx.getResources().getDimensionPixelSize(R.dimen.margin);
        this.mAlColumnProp = db.selectListOfColumnProp(list.getId());
        this.mParams = new LinearLayout.LayoutParams[this.mAlColumnProp.size()];
        for (int i = 0; i < this.mAlColumnProp.size(); i++) {
            // A positive pixel width fixes the column's width. Otherwise the width is 0 and the
            // weight shares out the row's remaining space.
            if (this.mAlColumnProp.get(i).getWidthPixel() > 0) {
                this.mParams[i] = new LinearLayout.LayoutParams(this.mAlColumnProp.get(i).getWidthPixel(), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                this.mParams[i] = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.mAlColumnProp.get(i).getWidthWeight());
            }
            this.mParams[i].setMargins(margin, margin, margin, margin);
            // Cells of different heights line up on their centres.
            this.mParams[i].gravity = Gravity.CENTER_VERTICAL;
        }
        // Layout params for the reorder handle, which keeps its own size and is centred in the
        // row.
        this.mParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mParams1.gravity = Gravity.CENTER_VERTICAL;
        // The ordering is chosen once here. Auto-sorted lists sort alphabetically; manual lists
        // keep the order stored by drag and drop.
        if (this.mList.getAutoSort()) {
            sortAscend();
        } else {
            sortBySortId();
        }
    }

    @Override
    public AdapterListRowItemChild.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(ListRowitemRowChildBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        if (this.mAlColumnProp.size() == 1) {
            // With one column, the layout's own tvValue1 shows the value, and a long press passes
            // the row and its single value to the context menu.
            holder.mBinding.tvValue1.setOnLongClickListener(v -> {
                // The position is read when the press happens, not when the view is created, so
                // rows that have since moved or been removed still resolve to the current row.
                mListRowItem.showContextMenuChild(mAlChildItem.get(holder.getAdapterPosition()), mAlChildItem.get(holder.getAdapterPosition()).get(0).getValue());
                return true;
            });
        } else {
            // With several columns, the single-value area is hidden and one TextView per column is
            // added to ll in column order, each with that column's layout params.
            holder.mBinding.rlChild1.setVisibility(View.GONE);
            holder.mTvValue = new TextView[this.mAlColumnProp.size()];
            for (int i = 0; i < this.mAlColumnProp.size(); i++) {
                holder.mTvValue[i] = new TextView(this.mCtx);
                holder.mTvValue[i].setFocusable(false);
                holder.mTvValue[i].setPadding(this.mPadding, 0, 0, 0);
                holder.mTvValue[i].setTextColor(Color.BLACK);
                holder.mTvValue[i].setTextIsSelectable(false);
                holder.mTvValue[i].setTextSize(this.mFontSize);
                holder.mTvValue[i].setOnLongClickListener(v -> {
                    StringBuilder sbColumnValue = new StringBuilder();
                    for (int j = 0; j < mAlColumnProp.size(); j++) {
                        // Joins every cell value with a trailing space, for example cells "milk"
                        // and "2" give "milk 2 ", as the text shown for the row's context menu.
                        sbColumnValue.append(mAlChildItem.get(holder.getAdapterPosition()).get(j).getValue()).append(" ");
                    }
                    mListRowItem.showContextMenuChild(mAlChildItem.get(holder.getAdapterPosition()), sbColumnValue.toString());
                    return true;
                });
                holder.mBinding.ll.addView(holder.mTvValue[i], this.mParams[i]);
            }
        }
        // The handle is added after the column views, so it appears at the end of the row.
        if (!this.mList.getAutoSort()) {
            holder.mIvReorder = new ImageView(this.mCtx);
            holder.mIvReorder.setImageDrawable(ResourcesCompat.getDrawable(this.mCtx.getResources(), R.drawable.ic_reorder, null));
            holder.mIvReorder.setFocusable(false);
            holder.mIvReorder.setLayoutParams(this.mParams1);
            holder.mBinding.ll.addView(holder.mIvReorder);
            // Dragging starts as soon as the handle is touched. Returning true consumes the gesture
            // on the handle. setItemTouchHelper must have been called before the first touch.
            holder.mIvReorder.setOnTouchListener((v, ev) -> {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mItemTouchHelper.startDrag(holder);
                }
                return true;
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterListRowItemChild.ViewHolder holder, int position) {
        int p;
        if (this.mAlColumnProp.size() == 1) {
            holder.mBinding.tvValue1.setText(Globals.highlightSearchResults(this.mSearch, this.mAlChildItem.get(holder.getAdapterPosition()).get(0).getValue()));
            holder.mBinding.tvValue1.setTextColor(this.mAlChildItem.get(holder.getAdapterPosition()).get(0).getTextColor());
            holder.mBinding.tvValue1.setTypeface(null, this.mAlChildItem.get(holder.getAdapterPosition()).get(0).getTypeFace());
            holder.mBinding.tvValue1.getPaint().setUnderlineText(this.mAlChildItem.get(holder.getAdapterPosition()).get(0).isUnderline());
            // This mask call clears existing URL spans, so it must run before the phone-pattern
            // call below or the phone links would be lost.
            Linkify.addLinks(holder.mBinding.tvValue1, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            Linkify.addLinks(holder.mBinding.tvValue1, LinkifyPhone.PHONE_PATTERN, "tel:", LinkifyPhone.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
            //rating
            if (mAlChildItem.get(position).get(0).getRating() != null) {
                // Stored on the holder because the switch below branches on this string.
                holder.mRating1 = mAlChildItem.get(holder.getAdapterPosition()).get(0).getRating();
                holder.mBinding.ivRating1.setVisibility(View.VISIBLE);
                holder.mBinding.ratingBar1.setVisibility(View.GONE);
                // "2", "1" and "0" select the good, neutral and bad icons. Any other value is
                // parsed as a number and only changes the view when it is above 10.
                switch (holder.mRating1) {
                    case "2":
                        holder.mBinding.ivRating1.setImageResource(R.drawable.ic_good);
                        break;
                    case "1":
                        holder.mBinding.ivRating1.setImageResource(R.drawable.ic_neutral);
                        break;
                    case "0":
                        holder.mBinding.ivRating1.setImageResource(R.drawable.ic_bad);
                        break;
                    default:
                        // ratings above 10 are star ratings offset by 10
                        if (Float.parseFloat(holder.mRating1) > 10) {
                            // For example, "13.5" becomes 3.5 stars. That is above 2 and below 4,
                            // so the bar is tinted yellow.
                            float rating = Float.parseFloat(holder.mRating1) - 10;
                            holder.mBinding.ivRating1.setVisibility(View.GONE);
                            holder.mBinding.ratingBar1.setVisibility(View.VISIBLE);
                            holder.mBinding.ratingBar1.setRating(rating);
                            // Tint bands: 2 stars or fewer is red, below 4 is yellow, and 4 or
                            // more is green. mutate() keeps the tint from spreading to other
                            // rating bars that share the drawable's state.
                            if (rating <= 2.0) {
                                holder.mBinding.ratingBar1.getProgressDrawable().mutate().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_ATOP));
                            } else if (rating < 4.0) {
                                holder.mBinding.ratingBar1.getProgressDrawable().mutate().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.YELLOW, BlendModeCompat.SRC_ATOP));
                            } else {
                                holder.mBinding.ratingBar1.getProgressDrawable().mutate().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.GREEN, BlendModeCompat.SRC_ATOP));
                            }
                        }
                }
            } else {
                // Rows without a rating hide both rating views, so a recycled holder shows nothing
                // left over from a rated row.
                holder.mBinding.ratingBar1.setVisibility(View.GONE);
                holder.mBinding.ivRating1.setVisibility(View.GONE);
            }
        } else if (isOnly1stChildSet(position)) {
            // Only the first column is shown and every later column is set to GONE, so the first
            // value can use the freed width.
            holder.mTvValue[0].setText(Globals.highlightSearchResults(this.mSearch, this.mAlChildItem.get(position).get(0).getValue()));
            holder.mTvValue[0].setTextColor(this.mAlChildItem.get(position).get(0).getTextColor());
            holder.mTvValue[0].setTypeface(null, this.mAlChildItem.get(position).get(0).getTypeFace());
            holder.mTvValue[0].getPaint().setUnderlineText(this.mAlChildItem.get(position).get(0).isUnderline());
            Linkify.addLinks(holder.mTvValue[0], Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            Linkify.addLinks(holder.mTvValue[0], LinkifyPhone.PHONE_PATTERN, "tel:", LinkifyPhone.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
            for (p = 1; p < this.mAlColumnProp.size(); p++) {
                holder.mTvValue[p].setVisibility(View.GONE);
            }
        } else {
            for (p = 0; p < this.mAlColumnProp.size(); p++) {
                // A recycled holder may have hidden this column for a row with only the first set.
                holder.mTvValue[p].setVisibility(View.VISIBLE);
                holder.mTvValue[p].setText(Globals.highlightSearchResults(this.mSearch, this.mAlChildItem.get(position).get(p).getValue()));
                holder.mTvValue[p].setTextColor(this.mAlChildItem.get(position).get(p).getTextColor());
                holder.mTvValue[p].setTypeface(null, this.mAlChildItem.get(position).get(p).getTypeFace());
                holder.mTvValue[p].getPaint().setUnderlineText(this.mAlChildItem.get(position).get(p).isUnderline());
                Linkify.addLinks(holder.mTvValue[p], Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                Linkify.addLinks(holder.mTvValue[p], LinkifyPhone.PHONE_PATTERN, "tel:", LinkifyPhone.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
            }
        }
        // Alternating backgrounds by even or odd adapter position.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.childview_alter_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.childview_alter_selector2);
        }
    }

    /**
     * Returns true only when the first cell is non-empty and every later column's cell is empty.
     * For example, ["a", "", ""] gives true, while ["", "b"] and ["a", "b"] give false.
     */
    private boolean isOnly1stChildSet(int position) {
        if (this.mAlChildItem.get(position).get(0).getValue().length() <= 0) {
            return false;
        }
        for (int i = 1; i < this.mAlColumnProp.size(); i++) {
            if (this.mAlChildItem.get(position).get(i).getValue().length() > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return this.mAlChildItem.size();
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        try {
            @SuppressWarnings("unchecked")
            ArrayList<ArrayList<TChildItem>> alChildItemCopy = (ArrayList<ArrayList<TChildItem>>) Utils.deepCopy(this.mAlChildItem);
            // The outer list holds the child rows, so the whole child row moves.
            this.mAlChildItem.remove(oldPosition);
            // Inserts the deep copy's row taken from the old index, because the copy still has
            // every row at its original position after remove() shifts the live list. For example,
            // rows [A, B, C] moved from 0 to 2 become [B, C, A-copy].
            this.mAlChildItem.add(newPosition, alChildItemCopy.get(oldPosition));
            notifyItemMoved(oldPosition, newPosition);
        } catch (Exception e) {
            ((Main) this.mCtx).snackBar(e);
        }
    }

    @Override
    public void onDragCompleted() {
        try {
            DatabaseHandler.getInstance(this.mCtx).updateListChildItemWithSortId(this.mAlChildItem);
        } catch (Exception e) {
            ((Main) this.mCtx).snackBar(e);
        }
    }

    @Override
    public void onViewSwiped(int position) {
        try {
            DatabaseHandler.getInstance(this.mCtx).deleteChildItem(this.mAlChildItem.get(position));
            // refreshList reads the parent row id from the swiped row, which is still in the list
            // until the reload, so it must run before the row is dropped from memory.
            refreshList(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            ((Main) this.mCtx).snackBar(e);
        }
    }

    /**
     * Reloads every child row of the same parent row item, sized to the column count. The position
     * must be valid in the current list, because its first cell supplies the parent id.
     */
    public void refreshList(int position) throws Exception {
        this.mAlChildItem = DatabaseHandler.getInstance(this.mCtx).selectListOfRowChildItem(this.mAlChildItem.get(position).get(0).getFkRowItem(), this.mAlColumnProp.size(), null);
        // Rebinds every row of the new list, because positions after a removed row have shifted
        // and the alternating backgrounds depend on position.
        notifyItemRangeChanged(0, this.mAlChildItem.size());
    }

    /**
     * Must be called before any drag handle is touched, since the handle's listener starts drags
     * through this helper.
     */
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.mItemTouchHelper = itemTouchHelper;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void sortAscend() {
        for (int i = 0; i < this.mAlChildItem.size(); i++) {
            Collections.sort(this.mAlChildItem, (o1, o2) -> {
                String s1 = o1.get(0).getValue();
                return s1.compareTo(o2.get(0).getValue());
            });
        }
        notifyDataSetChanged();
    }

    /**
     * Orders rows by their first cell's sort id, which onDragCompleted stores. It is called only
     * from the constructor, before any views are bound, so no change notice is sent.
     */
    private void sortBySortId() {
        for (int i = 0; i < this.mAlChildItem.size(); i++) {
            Collections.sort(this.mAlChildItem, (o1, o2) -> {
                Integer c1 = o1.get(0).getSortId();
                return c1.compareTo(o2.get(0).getSortId());
            });
        }
    }
}
