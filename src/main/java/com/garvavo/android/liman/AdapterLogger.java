/*
 * Shows log entries in a RecyclerView as date, type and value rows, with the current search text
 * highlighted in each field. Each filter run reads the entries again, from logcat or from the
 * database depending on the flag given to the constructor, keeps the ones whose value contains the
 * query, and swaps the result in as the shown list. The query is stored in mSearch during
 * filtering so that later binds highlight the same text. Swiping a row deletes that entry from the
 * database and from the list. Long-pressing a value passes the row position to ListLogger, which
 * can read the entry back through getLogger.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListLoggerRowBinding;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves both as the list's data source and as the swipe target for SwipeAndDragHelper; only the
 * swipe callback does any work, and moves or drags are ignored.
 */
public class AdapterLogger extends RecyclerView.Adapter<AdapterLogger.ViewHolder> implements Filterable,
        SwipeAndDragHelper.ActionCompletionContract {
    private final Context mCtx;
    // filtering
    private String mSearch = "";
    // database related
    private final DatabaseHandler mDb;
    private final ListLogger mListLogger;
    // recycler view related
    private ArrayList<TLogger> mAlLogger;
    // actions related
    private final boolean mLogCat;
    // font related
    private int mFontSize1, mFontSize2;
    /**
     * Entry type passed to both data sources on every filter run, so filtering never widens the
     * list beyond this type.
     */
    private final String mSelectedType;

    public AdapterLogger(Context ctx, ArrayList<TLogger> alLogger, ListLogger listLogger, String selectedType, boolean logCat) throws SQLException {
        super();
        mAlLogger = alLogger;
        mCtx = ctx;
        mListLogger = listLogger;
        mLogCat = logCat;
        mSelectedType = selectedType;

        mDb = DatabaseHandler.getInstance(mCtx.getApplicationContext());

        // If the stored font size is missing or not a number, 18 is used instead; the value row
        // gets 80% of the main size, rounded, so 18 gives 14.4 and then 14.
        try {
            mFontSize1 = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));
            mFontSize2 = (int) Math.round(0.8 * mFontSize1);
        } catch (Exception e) {
            mFontSize1 = 18;
            mFontSize2 = (int) Math.round(0.8 * mFontSize1);
        }
    }

    /*
     *   Filter
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both the query and each value are lower-cased with Locale.US, so matching
                // ignores case, for example "ERR" matches "Error".
                charSequence = charSequence.toString().toLowerCase(Locale.US);
                // Stored before the results are published, because onBindViewHolder highlights
                // with mSearch and not with the query held by the Filter.
                mSearch = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // Filtering runs on a background thread, so a failure is shown through
                // runOnUiThread, and the results are returned with values left null.
                try {
                    ArrayList<TLogger> alSelectedLogger;
                    //  read data from logcat or database
                    if (mLogCat) {
                        alSelectedLogger = Logger.readLogcatEntries(mCtx, mSelectedType);
                    } else {
                        alSelectedLogger = mDb.selectListOfLogger(mSelectedType);
                    }

                    // An empty query keeps every entry that was read, so clearing the search
                    // restores the full list from the source.
                    if (charSequence.toString().length() > 0) {
                        ArrayList<TLogger> alFilteredLogger = new ArrayList<>();
                        for (int i = 0, size = alSelectedLogger.size(); i < size; i++) {
                            if (alSelectedLogger.get(i).getValue().toLowerCase(Locale.US).contains(charSequence)) {
                                alFilteredLogger.add(alSelectedLogger.get(i));
                            }
                        }

                        filterResults.count = alFilteredLogger.size();
                        filterResults.values = alFilteredLogger;

                    } else {
                        filterResults.values = alSelectedLogger;
                        filterResults.count = alSelectedLogger.size();
                    }
                } catch (Exception e) {
                    ((Main) mCtx).runOnUiThread(() -> ((Main) mCtx).snackBar(e));
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A failed filter run leaves the shown list as it is.
                if (filterResults.values == null) return;
                try {
                    // Empties the previous list object before the new one replaces it, so on the
                    // first run the list handed to the constructor is emptied too.
                    mAlLogger.clear();
                    mAlLogger = (ArrayList<TLogger>) filterResults.values;
                    notifyDataSetChanged();
                    // Runs after the list swap so that ListLogger refreshes its title from the new
                    // contents.
                    mListLogger.updateWindowTitle();
                } catch (Exception e) {
                    ((Main) mCtx).snackBar(e);
                }
            }
        };
    }

    /*
     *   RecyclerView
     */
    @Override
    public int getItemCount() {
        return mAlLogger.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterLogger.ViewHolder holder, int position) {
        holder.mBinding.tvDate.setText(Globals.highlightSearchResults(mSearch, mAlLogger.get(position).getDate()));
        holder.mBinding.tvType.setText(Globals.highlightSearchResults(mSearch, mAlLogger.get(position).getType()));
        holder.mBinding.tvValue.setText(Globals.highlightSearchResults(mSearch, mAlLogger.get(position).getValue()));

        // Rows alternate between two background drawables by adapter position, for example rows 0
        // and 2 get list_selector1 and row 1 gets list_selector2.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }
    }

    @NonNull
    @Override
    public AdapterLogger.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ListLoggerRowBinding row = ListLoggerRowBinding.inflate(layoutInflater, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);

        viewHolder.mBinding.tvDate.setTextSize(mFontSize1);
        viewHolder.mBinding.tvType.setTextSize(mFontSize1);
        viewHolder.mBinding.tvValue.setTextSize(mFontSize2);

        // LISTENERS
        //  context menu
        //  on longclick, it creates a context menu
        viewHolder.mBinding.tvValue.setOnLongClickListener(view -> {
            // The adapter position is read when the press happens, not when the holder is created,
            // so it follows the row after the list changes. Returning false leaves the long click
            // unconsumed.
            mListLogger.showContextMenu(viewHolder.getAdapterPosition());
            return false;
        });

        return viewHolder;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        ListLoggerRowBinding mBinding;

        ViewHolder(ListLoggerRowBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    /*
     *   Swipe contract
     */
    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        //  nothing
    }

    @Override
    public void onViewSwiped(int position) {
        try {
            // The database delete runs first, so if it throws, the row stays in the list and the
            // error is shown instead.
            mDb.deleteLogger(mAlLogger.get(position).getId());
            mAlLogger.remove(position);

            // notify adapter for animation
            notifyItemRemoved(position);
            mListLogger.updateWindowTitle();
        } catch (Exception e) {
            ((Main) mCtx).snackBar(e);
        }
    }

    @Override
    public void onDragCompleted() {
        //  nothing
    }


    /*
     *   Page actions
     */
    public TLogger getLogger(int position) {
        // Lets ListLogger resolve the position it received from the long-press into the entry
        // itself.
        return mAlLogger.get(position);
    }

}
