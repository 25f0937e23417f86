package com.elvidex.songbook.custom_classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.swinguff.android.R;

public abstract class SwipeLabelCallback extends android.support.v7.widget.a.a_2.d_2{
    private String label;
    private Context context;
    private int labelOffset;
    public SwipeLabelCallback(int dragDirs, int swipeDirs,Context context) {
        super(dragDirs, swipeDirs);
        this.context = context;
    }
    public void setLabelOffset(int offset) {
        this.labelOffset = offset;
    }

    // draws the label text over the item before the default drawing
    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.w viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.a;
        int height = itemView.getBottom() - itemView.getTop();
        // The label is placed from the item's left and top only and ignores dX, so it stays put
        // while the item moves.
        int width = itemView.getLeft();
        int offset = height / 2;
        // The text baseline sits at the item's vertical middle plus 10 px. An item from 300 to 400
        // gives a baseline of 360.
        int top = itemView.getTop() +offset;
        Paint p = new Paint();
        p.setColor(context.getResources().getColor(R.color.grey));
        // Paint text size is in pixels, so the label size does not follow screen density.
        p.setTextSize(46);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(getLabel(),width+220,top+10,p);
        super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.w viewHolder, RecyclerView.w target) {
        // Always returns false.
        return false;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getLabel() {
        return this.label;
    }
    @Override
    public int e(RecyclerView recyclerView, RecyclerView.w viewHolder) {
        return super.e(recyclerView, viewHolder);
    }

}
