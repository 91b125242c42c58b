/*
 * A RecyclerView adapter for the main screen's list of lists. Each row shows the list's name with
 * its row counts, an icon and a coloured progress bar chosen by list type. Click and long-click
 * hand the adapter position to ListMain. Drag reordering and swipe deletion arrive through the
 * SwipeAndDragHelper contract. The AUTOSORT preference chooses between name order and stored sort
 * ids, and it also decides whether the drag handle is shown. When the handle is shown,
 * setItemTouchHelper must be called before the handle is touched.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListMainRowBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class AdapterListMain extends RecyclerView.Adapter<AdapterListMain.ViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ListMainRowBinding mBinding;
        /**
         * Counts are copied from the TList on every bind so the label and the progress value use
         * the same numbers.
         */
        int mNumberOfRows;
        int mNumberOfUncheckedItems;

        public ViewHolder(ListMainRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }

    private ItemTouchHelper mItemTouchHelper;
    private Context mCtx;
    private ListMain mListMain;
    private DatabaseHandler mDb;
    private ArrayList<TList> mAlList;
    private boolean mAutoSort;
    private int mFontSize;

    /**
     * ctx must be a Main, because the error path casts it to show a snackbar.
     */
    public AdapterListMain (Context ctx, ListMain listMain) {
        try {
            mCtx = ctx;
            mDb = DatabaseHandler.getInstance(mCtx.getApplicationContext());
            mListMain = listMain;
            mAlList = mDb.selectListOfList();
            // Auto-sort is on when the stored AUTOSORT value is above 0.
            mAutoSort = (Integer.parseInt(mDb.selectPreference("AUTOSORT")) > 0);
            mFontSize = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));
            if (mAutoSort) sortAscend();
            else sortBySortId();
        } catch (Exception e) {
            ((Main)mCtx).snackBar(e);
        }
    }

    @Override
    public int getItemCount() { // required
        return mAlList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  int position) { // required

        holder.mNumberOfRows = mAlList.get(position).getNumberOfRow();
        holder.mNumberOfUncheckedItems = mAlList.get(position).getNumberOfUncheckedRowItem();

        // The current drawable's bounds are saved so the replacement chosen below can be given the
        // same size at the end.
        Rect bounds = holder.mBinding.progressBar.getProgressDrawable().getBounds();

        int columnsNumber = mDb.selectListOfColumnProp(mAlList.get(position).getId()).size();

        //Total rows.
        if (mAlList.get(position).getPassword() != null) { //Password protected list.
            String itemName = mAlList.get(position).getName() + "<small><small> (" + holder.mNumberOfRows + ")</small></small>";
            holder.mBinding.tvName.setText(Html.fromHtml(itemName));
            holder.mBinding.ivListType.setImageResource(R.drawable.ic_list_password_protected);
            holder.mBinding.progressBar.setProgressDrawable(ContextCompat.getDrawable(mCtx, R.drawable.shape_secure_list));
            holder.mBinding.progressBar.setProgress(100);
        } else if (!(mAlList.get(position).getEditable())) { //Edit protected list.
            String itemName = mAlList.get(position).getName() + "<small><small> (" + holder.mNumberOfRows + ")</small></small>";
            holder.mBinding.tvName.setText(Html.fromHtml(itemName));
            holder.mBinding.ivListType.setImageResource(R.drawable.ic_list_edit_protected);
            holder.mBinding.progressBar.setProgressDrawable(ContextCompat.getDrawable(mCtx, R.drawable.shape_restricted_list));
            holder.mBinding.progressBar.setProgress(100);
        } else if (mAlList.get(position).getCheckbox()) { //List of checkboxes.
            // Checkbox lists show both totals, as rows/unchecked.
            String itemName = mAlList.get(position).getName() + "<small><small> (" + holder.mNumberOfRows + "/" + holder.mNumberOfUncheckedItems + ")</small></small>";
            holder.mBinding.tvName.setText(Html.fromHtml(itemName));
            holder.mBinding.ivListType.setImageResource(R.drawable.ic_list_checkbox);

            // Share of checked rows. For example, 10 rows with 4 unchecked give (10 - 4) / 10 *
            // 100 = 60. A list without rows shows 0.
            float progressBarPercent = holder.mNumberOfRows == 0 ? 0 : ((float) holder.mNumberOfRows - (float) holder.mNumberOfUncheckedItems) / (float) holder.mNumberOfRows * 100;

            // Any share below 100 uses the 0–99 style; only a fully checked list gets the 100
            // style.
            if (progressBarPercent < 100)
                holder.mBinding.progressBar.setProgressDrawable(ContextCompat.getDrawable(mCtx, R.drawable.shape_progressbar_0_99));
            else
                holder.mBinding.progressBar.setProgressDrawable(ContextCompat.getDrawable(mCtx, R.drawable.shape_progressbar_100));

            holder.mBinding.progressBar.setProgress((int) progressBarPercent);
        } else if (columnsNumber == 1) { //Simple list.
            String itemName = mAlList.get(position).getName() + "<small><small> (" + holder.mNumberOfRows + ")</small></small>";
            holder.mBinding.tvName.setText(Html.fromHtml(itemName));
            holder.mBinding.ivListType.setImageResource(R.drawable.ic_list_single_column);
            holder.mBinding.progressBar.setProgressDrawable(ContextCompat.getDrawable(mCtx, R.drawable.shape_simple_list));
            holder.mBinding.progressBar.setProgress(100);
        } else if (columnsNumber > 1) { //Multi-column list.
            String itemName = mAlList.get(position).getName() + "<small><small> (" + holder.mNumberOfRows + ")</small></small>";
            holder.mBinding.tvName.setText(Html.fromHtml(itemName));
            holder.mBinding.ivListType.setImageResource(R.drawable.ic_list_multi_column);
            holder.mBinding.progressBar.setProgressDrawable(ContextCompat.getDrawable(mCtx, R.drawable.shape_list));
            holder.mBinding.progressBar.setProgress(100);
        }
        holder.mBinding.progressBar.getProgressDrawable().setBounds(bounds);

        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }
    }

    @Override
    public AdapterListMain.ViewHolder onCreateViewHolder(ViewGroup viewGroup,  int i) { // required

        ListMainRowBinding v = ListMainRowBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);

        /*set text size*/
        viewHolder.mBinding.tvName.setTextSize(mFontSize);


        // The position is read at click time with getAdapterPosition, so it stays correct after
        // moves and removals.
        viewHolder.itemView.setOnClickListener(v1 -> {
            mListMain.callList(viewHolder.getAdapterPosition());
        });

        viewHolder.itemView.setOnLongClickListener(v12 -> {
            mListMain.showContextMenu(viewHolder.getAdapterPosition());
            return true;
        });

        if (mAutoSort) {
            // A width of 0 also removes the handle's space from the row, which INVISIBLE alone
            // would keep.
            viewHolder.mBinding.ivReorder.getLayoutParams().width = 0;
            viewHolder.mBinding.ivReorder.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mBinding.ivReorder.setOnTouchListener((v13, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Dragging starts on the first touch of the handle, and returning true
                    // consumes the touch.
                    mItemTouchHelper.startDrag(viewHolder);
                }

                return true;
            });
        }


        return viewHolder;
    }

    @Override
    public void onDragCompleted() {
        // Called once the drag ends; it saves the sort ids that onViewMoved renumbered.
        try { DatabaseHandler.getInstance(mCtx).updateMainListWithSortId(mAlList); } catch (Exception e) { ((Main)mCtx).snackBar(e); }
    }

    @Override
    public void onViewMoved(int fromPosition, int toPosition) {

        // The list is moved in memory and every sort id is renumbered to its index. Moving
        // position 0 to 2 in [A, B, C] gives [B, C, A] with ids 0, 1 and 2.
        TList movedList = mAlList.get(fromPosition);
        mAlList.remove(fromPosition);
        mAlList.add(toPosition, movedList);
        //Normalize sort id.
        for (int i = 0; i < getItemCount(); ++i) mAlList.get(i).setSortId(i);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onViewSwiped(int position) {
        try {
            // The database delete runs first, so a failure leaves the row on screen and in
            // mAlList.
            mDb.deleteList(mAlList.get(position).getId(), true);
            mAlList.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            ((Main)mCtx).snackBar(e);
        }
    }

    public TList getItem(int position) {
        return mAlList.get(position);
    }

    /**
     * Exact, case-sensitive name match; returns the first match, or -1 when no list has that name.
     */
    public int getPosition(String listName) {
        int position = -1;
        for (int i = 0; i < getItemCount(); ++i) {
            if (mAlList.get(i).getName().equals(listName)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    /** ArrayList version of the sort functions */
    public void sortAscend() {
        // Case-sensitive name order, so uppercase names come before lowercase ones.
        Collections.sort(mAlList, (list1, list2) -> list1.getName().compareTo(list2.getName()));
        notifyDataSetChanged();
    }

    private void sortBySortId() {
        Collections.sort(mAlList, (list1, list2) -> ((Integer) list1.getSortId()).compareTo(list2.getSortId()));
        notifyDataSetChanged();
    }

    public void sortDescend() {
        Collections.sort(mAlList, (list1, list2) -> list2.getName().compareTo(list1.getName()));
        notifyDataSetChanged();
    }
}
