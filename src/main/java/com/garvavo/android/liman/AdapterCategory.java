package com.garvavo.android.liman;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListCategoryRowBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Used by {@link ListCategory}
 */
class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {
    private final ListCategory mListCategory;
    private final TList mList;
    private final ArrayList<TCategory> mAlCategory;
    private final int mFontSize;

    /**
     * mList must be loaded before autoSort runs, because autoSort reads its auto-sort flag.
     */
    public AdapterCategory(final Context ctx, final int listId,
            final ListCategory listCategory) throws SQLException {
        // Get the database handler
        final DatabaseHandler db = DatabaseHandler.getInstance(ctx);

        // Store the calling list category
        mListCategory = listCategory;

        // Read data into the custom adapter
        mAlCategory = db.selectListOfCategoryForEdit(listId);

        // Get the list object
        mList = db.selectListWithId(listId);

        // Get the preferences
        mFontSize = Integer.parseInt(db.selectPreference("FONT_SIZE"));

        // Automatically sort categories if auto sort is on
        autoSort();
    }

    @Override
    public int getItemCount() {
        return mAlCategory.size();
    }

    /**
     * Each row's id is the category's database id rather than its position.
     */
    @Override
    public long getItemId(final int position) {
        return mAlCategory.get(position).getId();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read the category value from category object
        holder.mBinding.tvCategory.setText(getItem(position).getName());

        // Set the background for the views inside adapter
        if (holder.getAdapterPosition() % 2 == 0) {
            // Even and odd positions alternate backgrounds.
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,
            final int viewType) {
        final ListCategoryRowBinding binding = ListCategoryRowBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        final ViewHolder vh = new ViewHolder(binding);
        vh.mBinding.tvCategory.setTextSize(mFontSize);
        // A long press opens the context menu for that category. Returning false leaves the event
        // unconsumed.
        vh.mBinding.tvCategory.setOnLongClickListener(v -> {
            mListCategory.showContextMenu(getItem(vh.getAdapterPosition()));
            return false;
        });

        return vh;
    }

    /**
     * Sort the categories if auto sort is on
     */
    public void autoSort() {
        // Categories are reordered only when the list has auto sort on, and otherwise stay in
        // database order. Sorting is case-sensitive by name.
        if (mList.getAutoSort()) {
            // Sort the categories
            sortAscend();
        }
    }

    public TCategory getItem(final int position) {
        return mAlCategory.get(position);
    }

    /**
     * Exact, case-sensitive name match. Returns -1 when absent.
     */
    public int getPosition(final String category) {
        int result = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (mAlCategory.get(i).getName().equals(category)) {
                result = i;
                break; // break loop
            }
        }
        return result;
    }

    // Sort the categories in ascending order
    public void sortAscend() {
        // Sort the categories
        Collections.sort(mAlCategory,
                (lhs, rhs) -> lhs.getName().compareTo(rhs.getName()));

        // Alert data set changed
        notifyDataSetChanged();
    }

    // Sort the categories in descending order
    public void sortDescend() {
        // Sort the categories
        Collections.sort(mAlCategory,
                (lhs, rhs) -> rhs.getName().compareTo(lhs.getName()));

        // Alert data set changed
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListCategoryRowBinding mBinding;

        public ViewHolder(final ListCategoryRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }
}
