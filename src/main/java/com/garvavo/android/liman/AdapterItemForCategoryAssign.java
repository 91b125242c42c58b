/*
 * A RecyclerView adapter that lists the row items of one list, each with a checkbox for linking
 * the row to a single category. The constructor loads the rows from DatabaseHandler with the
 * list's password, reads the font size and the list's column count, and sorts the rows. getFilter
 * reads the rows again from the database on each search. It keeps the rows whose first
 * mNumberOfColumns values contain the lower-cased term, and publishResults swaps them in, sorts
 * them again and refreshes the view. A checkbox click updates both the in-memory row and the
 * database link, and mSearch carries the last term from the filter to the binding for
 * highlighting.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListRowitemForCategoryAssignRowBinding;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

class AdapterItemForCategoryAssign extends RecyclerView.Adapter<AdapterItemForCategoryAssign.ViewHolder> implements Filterable {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListRowitemForCategoryAssignRowBinding mBinding;

        public ViewHolder(ListRowitemForCategoryAssignRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }

    /**
     * Lower-cased term from the last filter run, passed to Globals.highlightSearchResults on every
     * bind; it stays empty until the first search.
     */
    private String mSearch = "";
    /**
     * Rows currently shown; publishResults replaces this reference, so other methods must read the
     * field each time rather than keep the list.
     */
    private ArrayList<TRowItem> mAlRowItem;
    private final ListRowItemForCategoryAssign mListRowItemForCategoryAssign;
    private final TList mList;
    /**
     * Id of the category being assigned; a row's checkbox is ticked when its fkCategory equals
     * this value.
     */
    private final int mCategoryId;
    private final String mCategoryLabel;
    private final DatabaseHandler mDb;
    /**
     * Cast to Main wherever an error is shown or the menu is refreshed, so the adapter needs a
     * Main activity as its context.
     */
    private final Context mCtx;
    private final String mPassword;
    private final int mFontSize1;
    private final int mFontSize2;
    /**
     * Count of the list's column properties; performFiltering searches only this many values of
     * each row.
     */
    private final int mNumberOfColumns;
    private final TCategory mCategory;


    public AdapterItemForCategoryAssign (Context ctx, TList list, int categoryId, ListRowItemForCategoryAssign listRowItemForCategoryAssign, String password) throws SQLException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        mCategoryId = categoryId;
        mCategoryLabel = ctx.getString(R.string.lt_category);
        mCtx = ctx;
        mDb = DatabaseHandler.getInstance(ctx.getApplicationContext());
        mListRowItemForCategoryAssign = listRowItemForCategoryAssign;
        mPassword = password;
        mList = list;
        mAlRowItem = mDb.selectListOfRowItemForCategoryAssign(mList.getId(), mPassword);
        mFontSize1 = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));
        // Secondary text is 70% of the font preference, rounded, so a FONT_SIZE of 18 gives 12.6,
        // rounded to 13.
        mFontSize2 = (int) Math.round(mFontSize1 * 0.7);
        mNumberOfColumns = mDb.selectListOfColumnProp(mList.getId()).size();
        mCategory = mDb.selectCategory(categoryId);
        // Sorting runs last because it needs both mList and the loaded rows.
        autoSort();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A failed filter run leaves the shown list as it is.
                if (results.values == null) return;
                try {
                    mAlRowItem.clear();
                    mAlRowItem = (ArrayList<TRowItem>)results.values;
                    // Filter output comes in database order, so it is sorted again by the list's
                    // own rule before the view refreshes.
                    autoSort();
                    notifyDataSetChanged();
                    ((Main)mCtx).invalidateOptionsMenu();
                    mListRowItemForCategoryAssign.showSearchIndex();

                } catch (Exception e) {
                    ((Main)mCtx).snackBar(e);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-cased with Locale.US, like the compared values below, so matching ignores
                // case.
                constraint = constraint.toString().toLowerCase(Locale.US);
                mSearch = constraint.toString();
                FilterResults filterResults = new FilterResults();
                try {
                    ArrayList<TRowItem> alResultRowItem = new ArrayList<>();
                    // Fresh rows are read for every run instead of narrowing the shown list, so a
                    // shorter term brings rows back.
                    ArrayList<TRowItem> alRowItem = mDb.selectListOfRowItemForCategoryAssign(mList.getId(), mPassword);

                    if(constraint.toString().length() > 0) {
                        int alRowItemSize = alRowItem.size();
                        for(int i = 0; i < alRowItemSize; ++i) {
                            // A row matches if any of its first mNumberOfColumns values contains the
                            // term. The break keeps a row from being added twice.
                            for (int j = 0; j < mNumberOfColumns; ++j) {
                                if (alRowItem.get(i).getAlItem().get(j).getValue().toLowerCase(Locale.US).contains(constraint)) {
                                    alResultRowItem.add(alRowItem.get(i));
                                    break;
                                }
                            }
                        }
                        filterResults.count = alResultRowItem.size();
                        filterResults.values = alResultRowItem;
                    } else {
                        // An empty term returns every row.
                        filterResults.values = alRowItem;
                        filterResults.count = alRowItem.size();
                    }
                } catch(Exception e) {
                    ((Main)mCtx).runOnUiThread(() -> ((Main)mCtx).snackBar(e));
                }

                return filterResults;
            }
        };
    }

    @Override
    public int getItemCount() { // required
        return mAlRowItem.size();
    }

    @Override
    public void onBindViewHolder(final AdapterItemForCategoryAssign.ViewHolder holder,  int position) { // required

        // Only the first column's value is shown, with the current search term highlighted.
        holder.mBinding.tvValue.setText(Globals.highlightSearchResults(mSearch, getItem(position, 0).getValue()));

        // A foreign key of 0 means the row has no category.
        if(mAlRowItem.get(position).getFkCategory() == 0) {
            String status = mCategoryLabel.concat(" ").concat(mCtx.getString(R.string.lt_none));
            holder.mBinding.tvCategory.setText(status);
        } else {
            // Each bind of a categorised row queries the database for the category's name.
            String status = mCategoryLabel.concat(" ").concat(mDb.selectCategory(mAlRowItem.get(position).getFkCategory()).getName());
            holder.mBinding.tvCategory.setText(status);
        }

        // The tick follows the row's own category, which a click keeps up to date, so it stays
        // right when a search or a sort moves the rows.
        boolean checked = mAlRowItem.get(position).getFkCategory() == mCategoryId;
        holder.mBinding.cbAssigned.setChecked(checked);

        holder.mBinding.cbAssigned.setTag(position);
        // The click listener captures the bound position. The checkbox has already toggled when
        // onClick runs, so isChecked gives the new state.
        holder.mBinding.cbAssigned.setOnClickListener(v -> {
            try {
                holder.mBinding.cbAssigned.setTag(position);
                if (holder.mBinding.cbAssigned.isChecked()) {
                    //Set category to RowItem.
                    mAlRowItem.get(position).setFkCategory(mCategoryId);
                    // For a category whose name is a single space, the label shows none, and the
                    // database gets the list's default category instead of mCategory.
                    if (mCategory.getName().equals(" ")) {
                        String status = mCategoryLabel.concat(" ").concat(mCtx.getString(R.string.lt_none));
                        holder.mBinding.tvCategory.setText(status);
                        mDb.updateRowItemWithCategoryId(mAlRowItem.get(position).getId(), mDb.selectDefaultCategory(mList.getId()).getId());
                    } else {
                        String status = mCategoryLabel.concat(" ").concat(mCategory.getName());
                        holder.mBinding.tvCategory.setText(status);
                        mDb.updateRowItemWithCategoryId(mAlRowItem.get(position).getId(), mCategory.getId());
                    }
                } else {
                    //Remove category from RowItem.
                    mAlRowItem.get(position).setFkCategory(0);
                    String status = mCategoryLabel.concat(" ").concat(mCtx.getString(R.string.lt_none));
                    holder.mBinding.tvCategory.setText(status);
                    // In the database a null category clears the link, while the in-memory row
                    // uses 0 for the same state.
                    mDb.updateRowItemWithCategoryId(mAlRowItem.get(position).getId(), null);
                }
            } catch (Exception e) {
                ((Main)mCtx).snackBar(e);
            }
        });

        // Rows alternate backgrounds by adapter position: even rows get list_selector1 and odd
        // rows get list_selector2.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }
    }


    @Override
    public AdapterItemForCategoryAssign.ViewHolder onCreateViewHolder(ViewGroup viewGroup,  int i) { // required

        ListRowitemForCategoryAssignRowBinding v = ListRowitemForCategoryAssignRowBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);

        /*set text size*/
        viewHolder.mBinding.tvCategory.setTextSize(mFontSize2);
        viewHolder.mBinding.tvValue.setTextSize(mFontSize1);

        return viewHolder;
    }

    /**
     * Uses the list's auto-sort flag to choose between first-column order and stored sort ids;
     * both paths end with notifyDataSetChanged.
     */
    public void autoSort() {
        if (mList.getAutoSort()) {
            sortAscendByColumn(0);
        } else {
            sortBySortId();
        }
    }

    /**
     * Returns the first row whose first-column value starts with the given letter, ignoring case,
     * or -1 when none does.
     */
    public int getIndexGroupPosition(String index) {
        for(int i = 0; i < getItemCount(); ++i) {
            if(mAlRowItem.get(i).getAlItem().get(0).getValue().substring(0, 1).equalsIgnoreCase(index)) {
                return i;
            }
        }
        return -1;
    }

    public TItem getItem(int position, int column) {
        return mAlRowItem.get(position).getAlItem().get(column);
    }

    /** ArrayList version of the sort functions */
    public void sortAscendByColumn(int column) {
        // The key is the checkbox state as "true" or "false" followed by the column value.
        // Unchecked rows come first because 'f' precedes 't': an unchecked "b" (key "falseb")
        // sorts before a checked "a" (key "truea"). Within each group the values compare
        // case-sensitively.
        Collections.sort(mAlRowItem, (item1, item2) -> Boolean.toString(item1.getCbState()).concat(item1.getAlItem().get(column).getValue()).compareTo(Boolean.toString(item2.getCbState()).concat(item2.getAlItem().get(column).getValue())));
        notifyDataSetChanged();
    }


    public void sortDescendByColumn(int column) {
        // Same key with the operands swapped, so checked rows come first and values run in
        // descending order.
        Collections.sort(mAlRowItem, (item1, item2) -> Boolean.toString(item2.getCbState()).concat(item2.getAlItem().get(column).getValue()).compareTo(Boolean.toString(item1.getCbState()).concat(item1.getAlItem().get(column).getValue())));
        notifyDataSetChanged();
    }

    private void sortBySortId() {
        // Ascending by stored sort id, the user's manual order.
        Collections.sort(mAlRowItem, (item1, item2) -> ((Integer) item1.getSortId()).compareTo(item2.getSortId()));
        notifyDataSetChanged();
    }
}
