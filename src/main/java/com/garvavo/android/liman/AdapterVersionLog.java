/*
 * Shows version-log entries as titled rows, each holding a nested RecyclerView of child lines. The
 * child list's visibility follows the expanded flag stored on each TVersionLog, so expand and
 * collapse state survives rebinding and scrolling. Tapping a title flips that flag, but only for
 * entries that have children; expandAll likewise skips entries without children. Every change
 * calls notifyDataSetChanged, which rebinds the rows from the flags.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListVersionLogRowBinding;

import java.util.ArrayList;
import java.util.Objects;

public class AdapterVersionLog extends RecyclerView.Adapter<AdapterVersionLog.ViewHolder> {
    private final Context mCtx;
    private final ArrayList<TVersionLog> mAlVersionLog;

    // font related
    private final int mFontSize;

    public AdapterVersionLog(Context ctx, ArrayList<TVersionLog> alVersionLog) throws SQLException {
        super();
        DatabaseHandler db = DatabaseHandler.getInstance(ctx.getApplicationContext());
        mAlVersionLog = alVersionLog;
        mCtx = ctx;
        mFontSize = Integer.parseInt(db.selectPreference("FONT_SIZE"));
    }

    /*
     *   RecyclerView
     */
    @Override
    public int getItemCount() {
        return mAlVersionLog.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterVersionLog.ViewHolder holder, int position) {

        holder.mBinding.tvValue.setText(getItem(position).getVersionTitle());

        // The icon marks the entry whose title contains the running app's version name, and the
        // two fixed entries named by string resources. The child visibility set in these branches
        // is replaced below by the expanded flag, so only the icon choice lasts.
        if (getItem(position).getVersionTitle().contains(BuildConfig.VERSION_NAME)) {
            holder.mBinding.tvValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edition_redwine, 0, 0, 0);
            holder.mBinding.rvChild.setVisibility(View.VISIBLE);
        } else if (getItem(position).getVersionTitle().equals(mCtx.getString(R.string.lt_v_informations)) ||
                getItem(position).getVersionTitle().equals(mCtx.getString(R.string.lt_v_version_history))) {
            holder.mBinding.tvValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_redwine, 0, 0, 0);
            holder.mBinding.rvChild.setVisibility(View.VISIBLE);
        } else {
            // Clears any icon left on a recycled holder by a previous bind.
            holder.mBinding.tvValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.mBinding.rvChild.setVisibility(View.GONE);
        }


        // Builds a new child adapter on every bind, so the nested list always shows the current
        // entry's children.
        AdapterVersionLogChild adapter = new AdapterVersionLogChild(mCtx, getItem(position).getArrayChildren());
        holder.mBinding.rvChild.setAdapter(adapter);

        // The stored flag decides the final visibility, which keeps the expanded state consistent
        // after the holder is recycled.
        if (mAlVersionLog.get(position).isExpanded()) {
            holder.mBinding.rvChild.setVisibility(View.VISIBLE);
        } else {
            holder.mBinding.rvChild.setVisibility(View.GONE);
        }


        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }

    }

    @NonNull
    @Override
    public AdapterVersionLog.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ListVersionLogRowBinding row = ListVersionLogRowBinding.inflate(layoutInflater, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);

        viewHolder.mBinding.tvValue.setTextSize(mFontSize);

        //listener
        viewHolder.mBinding.tvValue.setOnClickListener(view -> {
            // Entries without children never toggle, nor does a row waiting for its next layout.
            if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION
                    && Objects.requireNonNull(viewHolder.mBinding.rvChild.getAdapter()).getItemCount() > 0) {
                // Flips the visible state first and then records it on the model; the rebind
                // triggered by expand or collapse shows the same state from the flag.
                viewHolder.mBinding.rvChild.setVisibility(viewHolder.mBinding.rvChild.getVisibility()
                        == View.GONE ? View.VISIBLE : View.GONE);

                if (viewHolder.mBinding.rvChild.getVisibility() == View.VISIBLE) {
                    expand(viewHolder.getAdapterPosition());
                } else {
                    collapse(viewHolder.getAdapterPosition());
                }
            }
        });
        return viewHolder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListVersionLogRowBinding mBinding;

        public ViewHolder(ListVersionLogRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }

    /*
        Page actions
     */
    public void collapse(int pos) {
        // Marks a single entry collapsed and rebinds every row.
        mAlVersionLog.get(pos).setExpanded(false);
        notifyDataSetChanged();
    }

    /**
     * Collapses every entry, including those without children.
     */
    public void collapseAll() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            mAlVersionLog.get(i).setExpanded(false);
        }
        notifyDataSetChanged();
    }

    public void expand(int pos) {
        mAlVersionLog.get(pos).setExpanded(true);
        notifyDataSetChanged();
    }

    public void expandAll() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // Only entries that have children are expanded, which matches the click guard, so
            // empty entries never show an empty nested list.
            if (mAlVersionLog.get(i).getArrayChildren().size() > 0) {
                mAlVersionLog.get(i).setExpanded(true);
            }
        }
        notifyDataSetChanged();
    }

    private TVersionLog getItem(int position) {
        return mAlVersionLog.get(position);
    }
}
