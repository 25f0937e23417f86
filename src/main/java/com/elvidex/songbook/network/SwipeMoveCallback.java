/*
 * Configures an ItemTouchHelper so that a long press starts dragging a row, and each step of the
 * drag reports the from and to adapter positions to an OnItemMoveListener. Swiping is switched off
 * by isItemViewSwipeEnabled even though start and end swipe flags are declared, which is why
 * onSwiped is empty.
 */
package com.elvidex.songbook.network;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.elvidex.songbook.interfaces.OnItemMoveListener;

public class SwipeMoveCallback extends ItemTouchHelper.Callback {

    private final OnItemMoveListener listener;

    public SwipeMoveCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        if (listener != null) {
            listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true even without a listener, which tells ItemTouchHelper that the move
        // happened; the rows only stay in step with the data if onItemMoved reorders the adapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
