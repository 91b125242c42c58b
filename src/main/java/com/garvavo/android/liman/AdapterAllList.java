package com.garvavo.android.liman;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListAllListRowBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

/**
 * Adapter over the rows of every list. Rows can be filtered by the value of their first item, and
 * the bound row 0 becomes the selected row in ListAllList.
 */
class AdapterAllList extends RecyclerView.Adapter<AdapterAllList.ViewHolder>
        implements Filterable {
    private final Context mCtx;
    private final ListAllList mListAllList;
    private final DatabaseHandler mDb;

    private ArrayList<TRowItem> mAlRowItem;
    private final int mGroupFontSize1;
    private final int mGroupFontSize2;
    private String mSearch = "";
    private RadioButton mRb;
    private int mSelection;

    public AdapterAllList(final Context ctx, final ListAllList listAllList)
            throws SQLException {
        mCtx = ctx;
        mDb = DatabaseHandler.getInstance(ctx.getApplicationContext());
        mListAllList = listAllList;

        // Read the rows of all lists
        mAlRowItem = mDb.selectListOfAllList();

        // Get the design preferences
        mGroupFontSize1 = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));
        // The secondary font is 70% of the preference, rounded (20 gives 14).
        mGroupFontSize2 = (int) Math.round(mGroupFontSize1 * 0.7);

        // Sorting uses "false"/"true" plus the first item's value as the key. Unchecked rows come
        // before checked ones, and within each group values compare case-sensitively ("B" before
        // "a").
        sortAscendByColumn(0);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(
                    final CharSequence constraint) {
                // Lowercasing with Locale.US on both sides makes the match case-insensitive
                // whatever the device locale.
                final CharSequence lowerCaseConstraint = constraint.toString()
                        .toLowerCase(Locale.US);
                // Kept so onBindViewHolder can highlight the search term in each row.
                mSearch = lowerCaseConstraint.toString();

                final FilterResults filterResults = new FilterResults();
                try {
                    // Rows are reread from the database on every filter, so narrowing always
                    // starts from the full set, not the currently shown rows.
                    final ArrayList<TRowItem> al = mDb.selectListOfAllList();
                    final ArrayList<TRowItem> alTemp = new ArrayList<>();

                    final int count;
                    if (lowerCaseConstraint.toString().length() > 0) {
                        count = al.size();
                        for (int i = 0; i < count; i++) {
                            // Only the first item of each row is searched, as a substring. Every
                            // row must hold at least one item.
                            if (al.get(i).getAlItem().get(0).getValue()
                                    .toLowerCase(Locale.US)
                                    .contains(lowerCaseConstraint)) {
                                alTemp.add(al.get(i));
                            }
                        }
                        filterResults.count = alTemp.size();
                        filterResults.values = alTemp;
                    } else {
                        // An empty constraint shows all rows unfiltered.
                        filterResults.values = al;
                        filterResults.count = al.size();
                    }
                } catch (final Exception e) {
                    ((Main) mCtx).runOnUiThread(() -> ((Main) mCtx).snackBar(e));
                }

                return filterResults;
            }

            @Override
            protected void publishResults(final CharSequence constraint,
                    final FilterResults filterResults) {
                // The previous list is emptied and then replaced by the freshly read list, which
                // is sorted the same way as at construction. A failed filter run leaves the shown
                // list as it is.
                if (filterResults.values == null) return;
                try {
                    // Clear the rows data
                    mAlRowItem.clear();

                    // Repopulate the list with the filtered rows
                    mAlRowItem = (ArrayList<TRowItem>) filterResults.values;

                    // Sort list
                    sortAscendByColumn(0);

                    // Alert data set changed
                    notifyDataSetChanged();

                    // Update the title and the search index
                    if (mListAllList.getContext() != null) {
                        // The title and index are refreshed only while the list screen still has a
                        // context.
                        mListAllList.updateWindowTitle();
                        mListAllList.showSearchIndex();
                    }
                } catch (final Exception e) {
                    ((Main) mCtx).snackBar(e);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mAlRowItem.size();
    }

    /**
     * Holds the views of a list row
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListAllListRowBinding mBinding;

        public ViewHolder(final ListAllListRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }

    /**
     * Binds the row values to the view holder
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Set text boxes and corresponding values inside adapter
        holder.mBinding.tvValue.setText(Globals.highlightSearchResults(mSearch,
                mAlRowItem.get(position).getAlItem().get(0).getValue()));
        holder.mBinding.tvName.setText(mAlRowItem.get(position).get__listname());

        // Initialize the radiobutton
        if (position == mSelection) {
            // Set the radio button checker
            holder.mBinding.rb.setChecked(true);
            // Binding the selected row, row 0 at first, selects it and remembers its radio button,
            // so the click handler can uncheck it when another row is chosen.
            mRb = holder.mBinding.rb;
            mListAllList.setSelection(position);
        } else {
            holder.mBinding.rb.setChecked(false);
        }

        // Set the background for the views inside adapter
        if (holder.getAdapterPosition() % 2 == 0) {
            // Even and odd positions alternate backgrounds.
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }
    }

    /**
     * Creates a new view holder from the row layout
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,
            final int viewType) {
        // Inflate the row layout
        final LayoutInflater inflater = LayoutInflater
                .from(parent.getContext());
        final ListAllListRowBinding binding = ListAllListRowBinding.inflate(inflater, parent, false);
        final ViewHolder vh = new ViewHolder(binding);

        // Set font sizes
        vh.mBinding.tvValue.setTextSize(mGroupFontSize1);
        vh.mBinding.tvName.setTextSize(mGroupFontSize2);

        vh.mBinding.tvValue.setOnClickListener(view -> {
        });

        vh.mBinding.rb.setOnClickListener(view -> {
            // Choosing another row unchecks the previous button, then records the new position and
            // button. Clicking the selected row again changes nothing.
            if (mSelection != vh.getAdapterPosition()) {
                mRb.setChecked(false);
                mSelection = vh.getAdapterPosition();
                mRb = (RadioButton) view;
                mListAllList.setSelection(vh.getAdapterPosition());
            }
        });

        return vh;
    }

    public TRowItem getGroup(final int position) {
        return mAlRowItem.get(position);
    }

    /**
     * Returns the first row whose first item's value starts with the given character (ignoring
     * case), or -1 if none does.
     */
    public int getIndexGroupPosition(final String character) {

        int result = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (mAlRowItem.get(i).getAlItem().get(0).getValue().substring(0, 1)
                    .equalsIgnoreCase(character)) {
                result = i;
                break; // break loop
            }
        }
        return result;
    }

    /**
     * Returns the item at childPosition within the row at groupPosition.
     */
    public TItem getItem(final int groupPosition, final int childPosition) {
        return mAlRowItem.get(groupPosition).getAlItem().get(childPosition);
    }

    // Sort the list data in ascending order
    public void sortAscendByColumn(final int column) {
        // Sort the rows
        Collections.sort(mAlRowItem, (lhs, rhs) -> Boolean.toString(lhs.getCbState())
                .concat(lhs.getAlItem().get(column).getValue()).compareTo(Boolean
                        .toString(rhs.getCbState())
                        .concat(rhs.getAlItem().get(column).getValue())));

        // Alert data set changed; the first row is selected again
        mSelection = 0;
        notifyDataSetChanged();
    }

    // Sort the list data in descending order
    public void sortDescByColumn(final int column) {
        // Sort the rows
        Collections.sort(mAlRowItem, (lhs, rhs) -> Boolean.toString(rhs.getCbState())
                .concat(rhs.getAlItem().get(column).getValue()).compareTo(Boolean
                        .toString(lhs.getCbState())
                        .concat(lhs.getAlItem().get(column).getValue())));

        // Alert data set changed; the first row is selected again
        mSelection = 0;
        notifyDataSetChanged();
    }
}
