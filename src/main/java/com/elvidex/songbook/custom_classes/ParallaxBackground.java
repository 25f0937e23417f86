/*
 * setPercent stores the position and redraws. onDraw widens the drawable to WIDTH_FACTOR times the
 * view width and shifts it left in proportion to that position.
 */
package com.elvidex.songbook.custom_classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws its background wider than the view and slides it sideways as the intro pages scroll.
 * setPercent takes the pager position in percent of all pages.
 */
public class ParallaxBackground extends View {

    // the background is drawn this many times the view's width
    private static final float WIDTH_FACTOR = 1.5f;

    private Drawable parallaxDrawable;
    private float percent;

    public ParallaxBackground(Context context) {
        super(context);
        // A plain View skips onDraw by default; this flag makes it run.
        setWillNotDraw(false);
    }

    public ParallaxBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * The drawable is kept here instead of being handed to View, which would stretch it to the
     * view's own bounds. setBackground also ends here.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.parallaxDrawable = background;
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (parallaxDrawable == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int drawWidth = (int) (width * WIDTH_FACTOR);
        // A 1000 px view draws 1500 px wide; at 40 percent the offset is 200, so the bounds run
        // from -200 to 1300. 0 aligns the left edges and 100 the right edges.
        int offset = (int) ((drawWidth - width) * percent / 100);
        parallaxDrawable.setBounds(-offset, 0, drawWidth - offset, height);
        parallaxDrawable.draw(canvas);
    }
}
