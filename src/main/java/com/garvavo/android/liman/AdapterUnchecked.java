/*
 * Lists unchecked items gathered from all lists, one row per group, showing the first item's value
 * and style, the name of the list it belongs to, and an optional due date with an alarm icon. Rows
 * are loaded from the database in the constructor and again on each filter run, where they are
 * matched on the first item's value and then sorted so unchecked rows come first. Ticking a row's
 * checkbox marks the group checked, clears its date both in memory and in the database, and lowers
 * the owning list's unchecked count before the list is sorted again. Binding stores each row's
 * item id, list id and date in its holder for the checkbox listener to use.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListUncheckedRowBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

class AdapterUnchecked extends RecyclerView.Adapter<AdapterUnchecked.ViewHolder> implements Filterable {
    private final Context mCtx;
    private DatabaseHandler mDb;
    private final ListUnchecked mListUnchecked;

    // recycler view related
    private ArrayList<TRowItem> mAlRowItem;
    private String mSearch = "";

    // font related
    private int mFontSize1, mFontSize2;

    /**
     * If loading fails, the error is shown and fields not yet set keep their defaults, so the row
     * list may still be null and the font sizes 0.
     */
    public AdapterUnchecked(Context ctx, ListUnchecked listUnchecked) {
        super();
        mCtx = ctx;
        mListUnchecked = listUnchecked;

        try {
            mDb = DatabaseHandler.getInstance(mCtx.getApplicationContext());

            mAlRowItem = mDb.selectListOfUncheckedRowItem();
            mFontSize1 = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));
            // Secondary text gets 70% of the main size, rounded, so 18 gives 12.6 and then 13.
            mFontSize2 = (int) Math.round(mFontSize1 * 0.7);
        } catch (Exception e) {
            ((Main) mCtx).snackBar(e);
        }
    }

    /*
     *  Filter
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                charSequence = charSequence.toString().toLowerCase(Locale.US);
                mSearch = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                try {
                    //  read data from database
                    ArrayList<TRowItem> alSelectedRowItem;
                    alSelectedRowItem = mDb.selectListOfUncheckedRowItem();

                    if (charSequence.toString().length() > 0) {
                        ArrayList<TRowItem> alFilteredRowItem = new ArrayList<>();
                        for (int i = 0, size = alSelectedRowItem.size(); i < size; i++) {
                            // Only the value of the group's first item is searched. A group with
                            // no items throws here, which ends the run in the catch below.
                            if (alSelectedRowItem.get(i).getAlItem().get(0).getValue().toLowerCase(Locale.US).contains(charSequence))
                                alFilteredRowItem.add(alSelectedRowItem.get(i));
                        }

                        filterResults.count = alFilteredRowItem.size();
                        filterResults.values = alFilteredRowItem;

                    } else {
                        filterResults.values = alSelectedRowItem;
                        filterResults.count = alSelectedRowItem.size();
                    }
                } catch (Exception e) {
                    ((Main) mCtx).snackBar(e);
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    mAlRowItem.clear();
                    mAlRowItem = (ArrayList<TRowItem>) filterResults.values;
                    // Filtered results are sorted the same way as after a checkbox click, so
                    // unchecked rows stay first.
                    sortAscendByColumn(0);
                    notifyDataSetChanged();
                    // The title update is skipped while ListUnchecked has no context, because
                    // results can arrive after it has lost its context.
                    if (mListUnchecked.getContext() != null) {
                        mListUnchecked.updateWindowTitle();
                    }
                } catch (Exception e) {
                    ((Main) mCtx).snackBar(e);
                }
            }
        };
    }

    /*
     * RecyclerView
     */
    @Override
    public int getItemCount() {
        return mAlRowItem.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterUnchecked.ViewHolder holder, int position) {
        try {
            // The date, item id and list id are cached in the holder so the checkbox listener can
            // use them without looking the row up again.
            holder.mDate = getGroupDate(position);

            //get value positioned at 0 on items
            holder.mBinding.tvValue.setText(Globals.highlightSearchResults(mSearch, mAlRowItem.get(position).getAlItem().get(0).getValue()));
            holder.mId = mAlRowItem.get(position).getAlItem().get(0).getId();

            // Each bind makes a database query to find the list that owns the item, which supplies
            // both the shown name and the id used to decrement the count.
            TList tList = mDb.selectListWithItemId(holder.mId);

            holder.mBinding.tvName.setText(tList.getName());
            holder.mFkListId = tList.getId();

            // apply the item's appearance settings
            holder.mBinding.tvValue.setTextColor(mAlRowItem.get(position).getAlItem().get(0).getTextColor());
            holder.mBinding.tvValue.setTypeface(null, mAlRowItem.get(position).getAlItem().get(0).getTypeFace());
            holder.mBinding.tvValue.getPaint().setUnderlineText(mAlRowItem.get(position).getAlItem().get(0).isUnderline());

            // Both null and 0 mean no date: the icon stays in the layout but is hidden, and the
            // date text is removed from the layout.
            if (holder.mDate == null || holder.mDate == 0) {
                holder.mBinding.ivAlarm.setVisibility(View.INVISIBLE);
                holder.mBinding.tvDate.setText(null);
                holder.mBinding.tvDate.setVisibility(View.GONE);
            } else {
                // set date
                holder.mBinding.tvDate.setText(Globals.formatDateToString(holder.mDate));
                holder.mBinding.tvDate.setVisibility(View.VISIBLE);

                // set alarm icon
                holder.mBinding.ivAlarm.setVisibility(View.VISIBLE);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(holder.mDate);

                // A date at or after the current time shows a blue alarm and black text; a date in
                // the past shows a red alarm and red text.
                if (cal.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis()) {
                    holder.mBinding.ivAlarm.setImageResource(R.drawable.ic_alarm_blue);
                    holder.mBinding.tvDate.setTextColor(Color.BLACK);
                } else {
                    holder.mBinding.ivAlarm.setImageResource(R.drawable.ic_alarm_red);
                    holder.mBinding.tvDate.setTextColor(Color.RED);
                }
            }


            //  set cb state
            if (getCbState(position)) {
                holder.mBinding.cb.setChecked(true);
                holder.mBinding.tvValue.setPaintFlags(holder.mBinding.tvValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.mBinding.cb.setChecked(false);
                holder.mBinding.tvValue.setPaintFlags(holder.mBinding.tvValue.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            // Only a click that leaves the box checked changes data. In every case the list is
            // sorted again and redrawn, so a checked row moves below the unchecked ones.
            holder.mBinding.cb.setOnClickListener(view -> {
                try {
                    holder.mBinding.cb.setTag(position);
                    TList mList = mDb.selectListWithItemId(holder.mId);

                    if (holder.mBinding.cb.isChecked()) {
                        mAlRowItem.get(position).setCbState(true);
                        holder.mBinding.tvValue.setPaintFlags(holder.mBinding.tvValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // Finds the group by item id; if no row has that id, getGroupPosition
                        // returns -1, get throws, and the catch shows the error.
                        deleteGroupDate(holder.mId);
                        mDb.resetDate(mList, mAlRowItem.get(position).getId());
                        mDb.updateListDecreaseUnchecked(holder.mFkListId);
                    }
                    sortAscendByColumn(0);
                    notifyDataSetChanged();
                    mListUnchecked.updateWindowTitle();
                } catch (Exception e) {
                    ((Main) mCtx).snackBar(e);
                }
            });

            // Alternating row backgrounds are chosen by adapter position parity.
            if (holder.getAdapterPosition() % 2 == 0) {
                holder.itemView.setBackgroundResource(R.drawable.list_selector1);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.list_selector2);
            }
        } catch (Exception e) {
            ((Main) mCtx).snackBar(e);
        }
    }

    @NonNull
    @Override
    public AdapterUnchecked.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create viewholder
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ListUncheckedRowBinding row = ListUncheckedRowBinding.inflate(layoutInflater, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);

        //set font size
        viewHolder.mBinding.tvValue.setTextSize(mFontSize1);
        viewHolder.mBinding.tvName.setTextSize(mFontSize2);
        viewHolder.mBinding.tvDate.setTextSize(mFontSize2);

        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListUncheckedRowBinding mBinding;
        private int mId, mFkListId;
        private Long mDate;

        public ViewHolder(ListUncheckedRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }

    /*
     * helper methods
     */

    private Long getGroupDate(int position) {
        // May return null; onBindViewHolder treats both null and 0 as no date.
        return mAlRowItem.get(position).getDate();
    }

    private void deleteGroupDate(int itemId) {
        int pos = getGroupPosition(itemId);

        mAlRowItem.get(pos).setDate(null);
    }

    public boolean getCbState(int position) {
        return mAlRowItem.get(position).getCbState();
    }

    /**
     * Scans the rows in order and returns the first one whose first item has the given id, or -1
     * if there is none.
     */
    public int getGroupPosition(int itemId) {
        int pos = -1;

        for (int i = 0; i < getItemCount(); i++) {
            if (mAlRowItem.get(i).getAlItem().get(0).getId() == itemId) {
                pos = i;
                break;
            }
        }

        return pos;
    }


    /*
     * Sort
     */
    public void sortAscendByColumn(int column) {
        // Each key is the checkbox state as "true" or "false" followed by the column value,
        // compared as plain strings. Because "false" sorts before "true", unchecked rows come
        // first, for example "falseMilk" before "trueBread". Within each group the comparison is
        // case-sensitive, so "Zinc" sorts before "apple".
        Collections.sort(mAlRowItem, (lhs, rhs) ->
                Boolean.toString(lhs.getCbState()).concat(lhs.getAlItem().get(column).getValue())
                        .compareTo(Boolean.toString(rhs.getCbState())
                                .concat(rhs.getAlItem().get(column).getValue())));

        notifyDataSetChanged();
    }

    public void sortDescendByColumn(int column) {
        // Swaps the two sides of the ascending comparison, so checked rows come first and values
        // run in reverse order.
        Collections.sort(mAlRowItem, (lhs, rhs) ->
                Boolean.toString(rhs.getCbState()).concat(rhs.getAlItem().get(column).getValue())
                        .compareTo(Boolean.toString(lhs.getCbState())
                                .concat(lhs.getAlItem().get(column).getValue())));


        notifyDataSetChanged();
    }

}
