/*
 * Shows a directory listing of TFile entries, each row with name, date, size, permission flags, an
 * icon and a checkbox. Row 0 is a go-back row whose checkbox checks or clears every entry at once.
 * Tapping a directory name asks ListFileExplorer to repopulate, and every checkbox tap ends by
 * reporting mTFile and a running checked count to enableDisableMenuItems. mTFile is shared state:
 * each bind overwrites it, and single-row checkbox clicks set it too, so after a row-0 click it
 * holds the last row bound or clicked.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListFileExplorerRowBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

class AdapterFileExplorer extends RecyclerView.Adapter<AdapterFileExplorer.ViewHolder> {
    private final ArrayList<TFile> mAlTFile;
    private final ListFileExplorer mListFileExplorer;
    private final int mFontSize1;
    private final int mFontSize2;
    /**
     * Running total of checked entries: set to the list size (row 0 included) on select-all, 0 on
     * clear-all, and moved by one per single tap; with 5 entries, select-all gives 5 and
     * unchecking one gives 4.
     */
    private int mCntChecked;
    private TFile mTFile;

    public AdapterFileExplorer(final Context ctx,
            final ArrayList<TFile> alTFile,
            final ListFileExplorer listFileExplorer) throws SQLException {
        mAlTFile = alTFile;
        mCntChecked = 0;
        mListFileExplorer = listFileExplorer;

        mFontSize1 = Integer.parseInt(
                DatabaseHandler.getInstance(ctx).selectPreference("FONT_SIZE"));
        // Secondary fields use 60% of the stored font size, rounded; a size of 18 gives
        // round(10.8) = 11.
        mFontSize2 = (int) Math.round(mFontSize1 * 0.6);
    }

    @Override
    public int getItemCount() {
        return mAlTFile.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Get the file information at this position
        mTFile = mAlTFile.get(position);

        holder.mBinding.tvFileName.setText(mTFile.getFileName());
        holder.mBinding.tvFileDate.setText(mTFile.getLastModified());
        holder.mBinding.tvFileSize.setText(mTFile.getFileSize());
        // Every view is reset to visible because a recycled holder may come from row 0, where the
        // permission view was GONE or the checkbox INVISIBLE.
        holder.mBinding.cb.setVisibility(View.VISIBLE);
        holder.mBinding.ivDirFile.setVisibility(View.VISIBLE);
        holder.mBinding.tvFileDate.setVisibility(View.VISIBLE);
        holder.mBinding.tvFileName.setVisibility(View.VISIBLE);
        holder.mBinding.tvFileSize.setVisibility(View.VISIBLE);
        holder.mBinding.tvFilePerm.setVisibility(View.VISIBLE);
        holder.mBinding.cb.setChecked(mAlTFile.get(position).isChecked());

        // Show the go back one directory row
        if (position == 0) {
            // Row 0 shows a blank name and a back icon instead of file data.
            holder.mBinding.tvFileName.setText(
                    "                          ");
            holder.mBinding.ivDirFile.setImageResource(R.drawable.ic_back);
            holder.mBinding.tvFilePerm.setVisibility(View.GONE);

            // When row 0 is the only entry, its select-all checkbox is hidden.
            if (mAlTFile.size() == 1) {
                holder.mBinding.cb.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mTFile.isDirectory()) {
                holder.mBinding.ivDirFile.setImageResource(R.drawable.ic_folder);
            } else {
                holder.mBinding.ivDirFile.setImageResource(mTFile.getIcon());
            }
            // Permission text is the four flag strings joined in the order directory, read, write,
            // execute.
            holder.mBinding.tvFilePerm.setText(mTFile.getFlagDir()
                    .concat(mTFile.getFlagRead()).concat(mTFile.getFlagWrite())
                    .concat(mTFile.getFlagExe()));
        }

        // Set the background for the views inside adapter
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,
            final int viewType) {
        final ListFileExplorerRowBinding binding = ListFileExplorerRowBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        final ViewHolder vh = new ViewHolder(binding);

        // Set text size of information fields
        vh.mBinding.tvFileName.setTextSize(mFontSize1);
        vh.mBinding.tvFileDate.setTextSize(mFontSize2);
        vh.mBinding.tvFilePerm.setTextSize(mFontSize2);
        vh.mBinding.tvFileSize.setTextSize(mFontSize2);

        // list directory event
        vh.mBinding.tvFileName.setOnClickListener(view -> {
            // The position is read at click time, so a recycled holder acts on the row it
            // currently shows.
            final TFile tf = getItem(vh.getAdapterPosition());
            if (tf != null) {
                if (tf.isDirectory()) {
                    // Only directories are opened; the absolute path is passed to setSelection for
                    // any entry.
                    mListFileExplorer
                            .populateList(new File(tf.getAbsolutePath()));
                }
            }
            mListFileExplorer
                    .setSelection(Objects.requireNonNull(tf).getAbsolutePath());
        });

        // Click event for a single file or, on the first row, for all files
        vh.mBinding.cb.setOnClickListener(view -> {
            // Update all files state
            if (vh.getAdapterPosition() == 0) {
                // Select-all walks the whole list, row 0 included, which is why the count becomes
                // the full size.
                final int cntLimit = mAlTFile.size();
                if (vh.mBinding.cb.isChecked()) {
                    for (int j = 0; j < cntLimit; j++) {
                        mAlTFile.get(j).setChecked(true);
                    }
                    mCntChecked = mAlTFile.size();
                } else {
                    for (int j = 0; j < cntLimit; j++) {
                        mAlTFile.get(j).setChecked(false);
                    }
                    mCntChecked = 0;
                }
            } else {
                // Get the current file explorer object
                mTFile = mAlTFile.get(vh.getAdapterPosition());

                // Check or uncheck a single file
                if (vh.mBinding.cb.isChecked()) {
                    mCntChecked++;
                    // mTFile is the same list element, so both writes set the same flag.
                    mAlTFile.get(vh.getAdapterPosition()).setChecked(true);
                    mTFile.setChecked(true);
                } else {
                    mCntChecked--;
                    mAlTFile.get(vh.getAdapterPosition()).setChecked(false);
                    mTFile.setChecked(false);
                }
            }

            // Redraw the list view
            notifyDataSetChanged();

            // Enable or disable the menu buttons
            mListFileExplorer.enableDisableMenuItems(mTFile, mCntChecked);
        });

        return vh;
    }

    public TFile getItem(final int position) {
        return mAlTFile.get(position);
    }

    /**
     * Finds the first entry whose name matches ignoring case, skipping entries with a null name;
     * returns -1 when none matches.
     */
    public int getPosition(final String fileName) {
        int result = -1;
        for (int i = 0; i < mAlTFile.size(); i++) {
            if (mAlTFile.get(i).getFileName() != null) {
                if (mAlTFile.get(i).getFileName().equalsIgnoreCase(fileName)) {
                    result = i;
                    break; // break loop
                }
            }
        }
        return result;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListFileExplorerRowBinding mBinding;

        public ViewHolder(final ListFileExplorerRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }
}
