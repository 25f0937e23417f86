/*
 * Labels swipeable RecyclerView rows by painting a text label on the list canvas while a row is
 * swiped, then handing off to the standard swipe drawing. Subclasses supply the swipe handling,
 * and the label text and colour come in through setters.
 */
package com.elvidex.songbook.custom_classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.swinguff.android.R;

public abstract class SwipeLabelCallback extends ItemTouchHelper.SimpleCallback{
    private String label;
    private Context context;
    private int labelOffset;
    private int labelColor;
    /**
     * The label colour starts as the grey colour resource and stays that way until setLabelColor
     * replaces it.
     */
    public SwipeLabelCallback(int dragDirs, int swipeDirs,Context context) {
        super(dragDirs, swipeDirs);
        this.context = context;
        this.labelColor = context.getResources().getColor(R.color.grey);
    }
    public void setLabelOffset(int offset) {
        this.labelOffset = offset;
    }

    // draws the label text over the item before the default drawing
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Worked example: a row with top 100 and bottom 300 gives height 200 and offset 100, so
        // the label is centred at x = left + 220 and its baseline sits at y = 210.
        View itemView = viewHolder.itemView;
        int height = itemView.getBottom() - itemView.getTop();
        int left = itemView.getLeft();
        int offset = height / 2;
        int top = itemView.getTop() +offset;
        Paint p = new Paint();
        p.setColor(labelColor);
        p.setTextSize(46);
        p.setTextAlign(Paint.Align.CENTER);
        // The label is passed straight to drawText, so setLabel must be called before the first
        // swipe is drawn.
        c.drawText(getLabel(),left+220,top+10,p);
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means a drag never moves an item, even when drag directions are enabled.
        return false;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getLabel() {
        return this.label;
    }
    public void setLabelColor(int color) {
        this.labelColor = color;
    }
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

}
