/*
 * Lists one list's deleted row items so they can be picked for restore. Each row shows its column
 * values, the deletion date, a checkbox and a nested child list. The constructor loads and
 * decrypts the rows through DatabaseHandler with the given password, clears their checkbox state
 * and precomputes per-column LayoutParams. Checkbox clicks maintain mAlRowItemDeleteUndo and
 * mEnable and ask Main to refresh its menu. Row taps and the expand and collapse methods keep each
 * row's expanded flag and the id set held by ListUndoRowItem in agreement, then rebind all rows.
 */
package com.garvavo.android.liman;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListUndoRowitemRowBinding;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Adapter for the deleted row items of one list, decrypted with the given password. Each row shows its
 * column values plus a nested child list that can be expanded. Checked rows are collected for
 * restoring.
 */
class AdapterListUndoRowitem extends RecyclerView.Adapter<AdapterListUndoRowitem.ViewHolder> {
    /**
     * Must be a Main activity, because the checkbox handler and the bind error path both cast it.
     */
    private final Context mCtx;
    private final TList mTList;
    private final int mFontSize1;
    private boolean mEnable;
    /**
     * Rows ticked for restore, in the order they were ticked; the caller reads them through
     * getAlRowItemDeleteUndo.
     */
    private ArrayList<TRowItem> mAlRowItemDeleteUndo;
    /**
     * Each row carries its column items, its child rows, a checkbox flag and an expanded flag;
     * this adapter reads and writes the last two.
     */
    private ArrayList<TRowItem> mAlRowItem;
    /**
     * Owns the set of expanded row ids, which this adapter updates alongside each row's own flag.
     */
    private final ListUndoRowItem mListUndoRowItem;
    private final ArrayList<TColumnProp> mAlColumnProp;
    private final LinearLayout.LayoutParams[] mParams;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListUndoRowitemRowBinding mBinding;
        private TextView[] mTvValue;

        public ViewHolder(ListUndoRowitemRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }

    public AdapterListUndoRowitem(Activity ctx, TList tlist, ListUndoRowItem listUndoRowItem, String password) throws SQLException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        mAlRowItemDeleteUndo = new ArrayList<>();
        int gravity;
        DatabaseHandler db;
        mCtx = ctx;
        db = DatabaseHandler.getInstance(ctx.getApplicationContext());
        mTList = tlist;
        mListUndoRowItem = listUndoRowItem;
        // The password is passed to DatabaseHandler for decryption, and any cryptographic
        // exception propagates out of this constructor.
        mAlRowItem = db.selectListOfUndoRowItem(mTList, password);
        for (int i = 0; i < mAlRowItem.size(); i++) {
            mAlRowItem.get(i).setCbState(false);
        }
        mFontSize1 = Integer.parseInt(db.selectPreference("FONT_SIZE"));
        int margin = mCtx.getResources().getDimensionPixelSize(R.dimen.margin);
        mAlColumnProp = db.selectListOfColumnProp(mTList.getId());
        mParams = new LinearLayout.LayoutParams[mAlColumnProp.size()];
        // Uses the same width rule as the child adapter: a fixed pixel width when positive,
        // otherwise zero width with a weight.
        for (int i = 0; i < mAlColumnProp.size(); i++) {
            if (mAlColumnProp.get(i).getWidthPixel() > 0) {
                mParams[i] = new LinearLayout.LayoutParams(mAlColumnProp.get(i).getWidthPixel(), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                mParams[i] = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, mAlColumnProp.get(i).getWidthWeight());
            }
            mParams[i].setMargins(margin, margin, margin, margin);
            gravity = Gravity.CENTER_VERTICAL;
            mParams[i].gravity = gravity;
        }
        // The application context must be a Globals instance. The thumbnail sizes are stored in
        // static fields, so every user of Globals sees the converted pixel values.
        Globals g = ((Globals) ctx.getApplicationContext());
        Globals.THUMBNAIL_HEIGHT_IN_PX = g.dipToPixel(Globals.THUMBNAIL_HEIGHT_IN_DIP);
        Globals.THUMBNAIL_WIDTH_IN_PX = g.dipToPixel(Globals.THUMBNAIL_WIDTH_IN_DIP);
    }

    @Override
    public int getItemCount() {
        return mAlRowItem.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Any exception during bind, including one from the child adapter's database reads, is
        // shown through Main's snackBar instead of crashing; the row may then be only partly
        // filled.
        try {
            holder.mBinding.cb.setChecked(mAlRowItem.get(holder.getAdapterPosition()).getCbState());
            holder.mBinding.tvDateDeleted.setText(mCtx.getString(R.string.lt_deleted_on, Globals.formatDateToString(mAlRowItem.get(position).getDeleteDate())));
            // A new child adapter is built on every bind. It re-reads column properties and font
            // size, and sorts this row's child list in place.
            AdapterListUndoRowItemChild adapter = new AdapterListUndoRowItemChild(mCtx, mAlRowItem.get(holder.getAdapterPosition()).getAlChildItem(), mTList);
            holder.mBinding.rvChild.setAdapter(adapter);
            // Visibility comes from the row's flag, so the expanded state survives recycling and
            // the full rebinds triggered by expand and collapse.
            if (mAlRowItem.get(position).get__Expanded()) {
                holder.mBinding.rvChild.setVisibility(View.VISIBLE);
            } else {
                holder.mBinding.rvChild.setVisibility(View.GONE);
            }
            // Column i takes its text, colour, typeface style and underline from the row's TItem
            // at index i.
            for (int i = 0; i < mAlColumnProp.size(); i++) {
                holder.mTvValue[i].setText(getItem(position, i).getValue());
                holder.mTvValue[i].setTextColor(getItem(holder.getAdapterPosition(), i).getTextColor());
                holder.mTvValue[i].setTypeface(null, getItem(holder.getAdapterPosition(), i).getTypeFace());
                holder.mTvValue[i].getPaint().setUnderlineText(getItem(holder.getAdapterPosition(), i).isUnderline());
            }
            holder.mBinding.cb.setOnClickListener(v -> {
                if (holder.mBinding.cb.isChecked()) {
                    mAlRowItem.get(holder.getAdapterPosition()).setCbState(true);
                    mAlRowItemDeleteUndo.add(mAlRowItem.get(holder.getAdapterPosition()));
                    setEnable(true);
                } else {
                    mAlRowItem.get(holder.getAdapterPosition()).setCbState(false);
                    // Matching is by reference, so only the exact TRowItem object that was added
                    // when ticked is removed.
                    for (Iterator<TRowItem> iterator = mAlRowItemDeleteUndo.iterator(); iterator.hasNext(); ) {
                        TRowItem element = iterator.next();
                        if (element == mAlRowItem.get(holder.getAdapterPosition())) {
                            iterator.remove();
                        }
                    }
                    // The menu item stays enabled while at least one row remains selected.
                    setEnable(!mAlRowItemDeleteUndo.isEmpty());
                }
                ((Main) mCtx).invalidateOptionsMenu();
            });
            // Rows alternate backgrounds by position parity, so even positions use list_selector1
            // and odd positions use list_selector2.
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListUndoRowitemRowBinding itemBinding = ListUndoRowitemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewHolder viewHolder = new ViewHolder(itemBinding);
        // The column views are created once per holder and reused across binds; only their
        // contents change in onBindViewHolder.
        viewHolder.mTvValue = new TextView[mAlColumnProp.size()];
        for (int i = 0; i < mAlColumnProp.size(); i++) {
            viewHolder.mTvValue[i] = new TextView(mCtx);
            viewHolder.mTvValue[i].setFocusable(false);
            viewHolder.mTvValue[i].setTextIsSelectable(false);
            viewHolder.mTvValue[i].setTextSize(mFontSize1);
            viewHolder.mTvValue[i].setTextColor(Color.BLACK);
            viewHolder.mBinding.ll.addView(viewHolder.mTvValue[i], mParams[i]);
        }
        viewHolder.mBinding.ll.setOnClickListener(v -> {
            // Only rows that have children toggle. The child adapter is set on every bind, so it
            // is non-null once the row has been bound. expand and collapse record the state in
            // mListUndoRowItem and in the row, then rebind everything.
            if (Objects.requireNonNull(viewHolder.mBinding.rvChild.getAdapter()).getItemCount() > 0) {
                // Visibility is toggled first and then read back to choose between expand and
                // collapse. Both call notifyDataSetChanged, which rebinds and reapplies the flag.
                viewHolder.mBinding.rvChild.setVisibility(viewHolder.mBinding.rvChild.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                if (viewHolder.mBinding.rvChild.getVisibility() == View.VISIBLE)
                    expand(viewHolder.getAdapterPosition());
                else
                    collapse(viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    /**
     * Removes the row id from mListUndoRowItem's expanded set and clears the row's flag.
     */
    public void collapse(int groupPosition) {
        mListUndoRowItem.listExpandedRemoveRowItem(mAlRowItem.get(groupPosition).getId());
        mAlRowItem.get(groupPosition).set__Expanded(false);
        notifyDataSetChanged();
    }

    /**
     * Asks ListUndoRowItem to drop all expanded ids, then clears every row's flag.
     */
    public void collapseAll() {
        mListUndoRowItem.listExpandedRemoveAllRowItem();
        for (int i = 0; i < mAlRowItem.size(); i++) {
            mAlRowItem.get(i).set__Expanded(false);
        }
        notifyDataSetChanged();
    }

    public boolean getEnableMenuItem() {
        return mEnable;
    }

    public void expand(int groupPosition) {
        mListUndoRowItem.listExpandedAddRowItem(mAlRowItem.get(groupPosition).getId());
        mAlRowItem.get(groupPosition).set__Expanded(true);
        notifyDataSetChanged();
    }

    /**
     * Only rows with at least one child are expanded, matching the tap rule; rows without children
     * keep their current flag.
     */
    public void expandAll() {
        for (int i = 0; i < mAlRowItem.size(); i++) {
            if (mAlRowItem.get(i).getAlChildItem().size() > 0) {
                mListUndoRowItem.listExpandedAddRowItem(mAlRowItem.get(i).getId());
                mAlRowItem.get(i).set__Expanded(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike expand, this only sets the flags and does not add the ids to mListUndoRowItem.
     */
    public void expandSelected(ArrayList<Integer> listExpanded) {
        // Rows whose id is in listExpanded get their flag set; no flag is cleared, so rows
        // expanded earlier stay expanded.
        for (int i = 0; i < mAlRowItem.size(); i++) {
            if (listExpanded.contains(mAlRowItem.get(i).getId())) {
                mAlRowItem.get(i).set__Expanded(true);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<TRowItem> getAlRowItemDeleteUndo() {
        return mAlRowItemDeleteUndo;
    }

    /**
     * Counts rows that have at least one child; for example, rows with 2, 0 and 5 children give 2.
     */
    public int getCntExpandable() {
        int cnt = 0;
        for (int i = 0; i < mAlRowItem.size(); i++) {
            if (mAlRowItem.get(i).getAlChildItem().size() > 0) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Linear search that returns the first position with this id, or -1 when no row has it.
     */
    public int getGroupPosition(int id) {
        for (int i = 0, l = mAlRowItem.size(); i < l; i++) {
            if (mAlRowItem.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws IndexOutOfBoundsException when either index is past the end of its list.
     */
    public TItem getItem(int rowPos, int colPos) {
        return mAlRowItem.get(rowPos).getAlItem().get(colPos);
    }

    private void setEnable(boolean enable) {
        mEnable = enable;
    }
}
