/*
 * Turns RecyclerView touch gestures into calls on an ActionCompletionContract. Vertical drags
 * report moves, horizontal swipes report the swiped position, and the return to idle reports
 * completion. The constructor flags decide which gestures are allowed, and swiped rows fade as
 * they slide out.
 */
package com.garvavo.android.liman;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    /**
     * Positions passed here are adapter positions at the moment of the gesture.
     */
    public interface ActionCompletionContract {
        void onViewMoved(int oldPosition, int newPosition);

        void onViewSwiped(int position);
        void onDragCompleted();
    }

    private final ActionCompletionContract mContract;

    private final boolean mAutosort;
    private final boolean mEnableSwipe;

    public SwipeAndDragHelper(ActionCompletionContract contract, boolean autosort, boolean enableSwipe) {
        super();
        mAutosort    = autosort;
        mContract    = contract;
        mEnableSwipe = enableSwipe;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Auto-sorted lists get no drag flags, so rows can be reordered by hand only when
        // auto-sort is off.
        final int dragFlags = (mAutosort) ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = (mEnableSwipe) ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }
        // The base call still moves the view by dX and dY; only the alpha is added here.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returning true is not enough on its own: swipes happen only when getMovementFlags grants
        // LEFT or RIGHT.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press off, a drag starts only when startDrag is called on the ItemTouchHelper.
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was accepted; reordering the data is left
        // to onViewMoved.
        mContract.onViewMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // The idle state is reported after a swipe as well as after a drag, so onDragCompleted
            // can run in both cases.
            mContract.onDragCompleted();
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        mContract.onViewSwiped(viewHolder.getAdapterPosition());
    }

}
