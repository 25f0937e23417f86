package com.elvidex.songbook.interfaces;

import android.support.v7.widget.RecyclerView;

/**
 * Implemented by whatever starts a drag for a given view holder.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    public void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
