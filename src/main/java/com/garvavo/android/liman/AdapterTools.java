/*
 * Lists raw logcat lines as plain text rows and highlights the current search text in them. Each
 * filter run reads the whole logcat again, keeps the lines that contain the lower-cased query, and
 * replaces the shown list with the result. The query is kept in mSearch, where onBindViewHolder
 * reads it. Every row uses one font size, taken from the stored preference when the adapter is
 * built.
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

import com.garvavo.android.liman.databinding.ListToolsRowBinding;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds only the list of lines and the last query; there is no database access after construction.
 */
public class AdapterTools extends RecyclerView.Adapter<AdapterTools.ViewHolder> implements Filterable {
    private final int mFontSize;
    private final Context mCtx;
    private ArrayList<String> mAlLogcat;
    private String mSearch = "";


    public AdapterTools(Context ctx, ArrayList<String> alLogcat) throws SQLException {
        super();
        mAlLogcat = alLogcat;
        mCtx = ctx;
        DatabaseHandler mDb = DatabaseHandler.getInstance(ctx.getApplicationContext());
        String preference = mDb.selectPreference("FONT_SIZE");
        // The preference is parsed without a fallback, so a missing or non-numeric value makes the
        // constructor throw.
        mFontSize = Integer.parseInt(preference);
    }

    /*
     *   Filter
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lower-cases the query with Locale.US; each line is lower-cased the same way
                // before the contains check, so "WARN" matches "warn".
                charSequence = charSequence.toString().toLowerCase(Locale.US);
                mSearch = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                try {
                    //  read data from logcat
                    ArrayList<String> alSelectedLogcat = Logger.readLogcat(mCtx, null);

                    // An empty query returns every line that was read.
                    if (charSequence.toString().length() > 0) {
                        ArrayList<String> alFilteredLogcat = new ArrayList<>();
                        for (int i = 0, size = alSelectedLogcat.size(); i < size; i++) {
                            if (alSelectedLogcat.get(i).toLowerCase(Locale.US).contains(charSequence)) {
                                alFilteredLogcat.add(alSelectedLogcat.get(i));
                            }
                        }

                        filterResults.count = alFilteredLogcat.size();
                        filterResults.values = alFilteredLogcat;

                    } else {
                        filterResults.count = alSelectedLogcat.size();
                        filterResults.values = alSelectedLogcat;
                    }
                } catch (Exception e) {
                    ((Main) mCtx).snackBar(e);
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    // Empties the old list object before it is replaced, including the list given
                    // to the constructor.
                    mAlLogcat.clear();
                    mAlLogcat = (ArrayList<String>) filterResults.values;
                    notifyDataSetChanged();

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
        return mAlLogcat.size();
    }

    @Override
    public long getItemId(int position) {
        return mAlLogcat.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterTools.ViewHolder holder, int position) {
        holder.mBinding.tv.setText(Globals.highlightSearchResults(mSearch, mAlLogcat.get(position)));

        // Even positions use list_selector1 and odd positions use list_selector2, giving striped
        // rows.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }
    }

    @NonNull
    @Override
    public AdapterTools.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ListToolsRowBinding row = ListToolsRowBinding.inflate(layoutInflater, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);

        // The size is applied once when the holder is created, because it does not change while
        // the adapter is alive.
        viewHolder.mBinding.tv.setTextSize(mFontSize);

        return viewHolder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListToolsRowBinding mBinding;

        public ViewHolder(ListToolsRowBinding binding) {
            // requireNonNull makes a null binding fail at once, before the super constructor gets
            // its root view.
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }
}
