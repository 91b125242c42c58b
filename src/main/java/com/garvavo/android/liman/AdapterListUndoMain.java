/*
 * Shows the lists that can be restored from the undo store, each row with its name, deletion date
 * and a checkbox. The constructor loads the rows from DatabaseHandler and clears every checkbox
 * flag. Binding then keeps each row's flag and mAlListDeleteUndo in step as boxes are ticked or
 * cleared. mEnable records whether any row is selected, and every click asks the hosting Main
 * activity to rebuild its options menu, which can then read getEnableMenuItem.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListUndoMainRowBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class AdapterListUndoMain extends RecyclerView.Adapter<AdapterListUndoMain.ViewHolder> {
    /**
     * Must be a Main activity, because the checkbox handler casts it to refresh the options menu.
     */
    private final Context mCtx;
    private final int mFontSize;
    private boolean mEnable;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ListUndoMainRowBinding mBinding;

        public ViewHolder(ListUndoMainRowBinding binding) {
            super(Objects.requireNonNull(binding).getRoot());
            mBinding = binding;
        }
    }

    private ArrayList<TList> mAlListDeleteUndo;
    private final ArrayList<TList> mAlList;

    public AdapterListUndoMain(Context ctx) throws SQLException {
        DatabaseHandler db;
        db = DatabaseHandler.getInstance(ctx.getApplicationContext());
        mAlListDeleteUndo = new ArrayList<>();
        // The flags are reset after loading so that no row starts out selected, whatever value the
        // database returned.
        mAlList = db.selectListOfUndoMain();
        for (int i = 0; i < mAlList.size(); i++) {
            mAlList.get(i).setCheckbox(false);
        }
        mCtx = ctx;
        mEnable = false;
        // FONT_SIZE is parsed as a whole number, so a non-numeric preference throws
        // NumberFormatException here; the value is applied once per holder in onCreateViewHolder.
        mFontSize = Integer.parseInt(db.selectPreference("FONT_SIZE"));
    }

    @Override
    public int getItemCount() {
        return mAlList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The checkbox is set from the model on every bind because recycled views still carry the
        // previous row's checked state.
        holder.mBinding.cb.setChecked(mAlList.get(holder.getAdapterPosition()).getCheckbox());
        holder.mBinding.tvDateDeleted.setText(mCtx.getString(R.string.lt_deleted_on, Globals.formatDateToString(mAlList.get(holder.getAdapterPosition()).getDeleteDate())));
        holder.mBinding.tvName.setText(mAlList.get(holder.getAdapterPosition()).getName());
        holder.mBinding.cb.setOnClickListener(v -> {
            if (holder.mBinding.cb.isChecked()) {
                mAlList.get(holder.getAdapterPosition()).setCheckbox(true);
                mAlListDeleteUndo.add(mAlList.get(holder.getAdapterPosition()));
                setEnable(true);
            } else {
                mAlList.get(holder.getAdapterPosition()).setCheckbox(false);
                // Matching is by reference, so only the exact TList object that was added when
                // ticked is removed, together with any repeated additions of it.
                for (Iterator<TList> iterator = mAlListDeleteUndo.iterator(); iterator.hasNext(); ) {
                    TList element = iterator.next();
                    if (element == mAlList.get(holder.getAdapterPosition())) {
                        iterator.remove();
                    }
                }
                // The menu item stays enabled while at least one row remains selected.
                setEnable(!mAlListDeleteUndo.isEmpty());
            }
            ((Main) mCtx).invalidateOptionsMenu();
        });
        // Rows alternate backgrounds by position parity, so positions 0 and 2 get list_selector1
        // and position 1 gets list_selector2.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.list_selector1);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.list_selector2);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListUndoMainRowBinding itemBinding = ListUndoMainRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewHolder viewHolder = new ViewHolder(itemBinding);
        viewHolder.mBinding.tvName.setTextSize(mFontSize);
        return viewHolder;
    }

    /**
     * Returns the live selection list rather than a copy, so the caller sees later ticks and
     * clears.
     */
    public ArrayList<TList> getAlListDeleteUndo() {
        return mAlListDeleteUndo;
    }

    public boolean getEnableMenuItem() {
        return mEnable;
    }

    private void setEnable(boolean enable) {
        mEnable = enable;
    }
}
