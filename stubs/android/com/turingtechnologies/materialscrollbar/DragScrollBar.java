// Stand-in for MaterialScrollBar's DragScrollBar (that library is served nowhere): a thin bar
// beside the RecyclerView that is its sibling in the same parent. It draws a thumb at the list's
// scroll position; dragging the thumb scrolls the list to the matching element and shows the
// indicator (its letter) beside the thumb until the finger is lifted.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragScrollBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barWidth;
    private final int thumbHeight;
    private RecyclerView recyclerView;
    private AlphabetIndicator indicator;
    private int indicatorGap;
    private boolean dragging;
    private float dragFraction;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            invalidate();
        }
    };

    /**
     * Unlike MaterialScrollBar, which reads its own msb_ attributes from attrs (such as the list
     * to attach to and the handle colour), this stub reads none of them and uses fixed sizes and
     * colours.
     */
    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = dp(20);
        thumbHeight = dp(48);
        trackPaint.setColor(Color.argb(40, 0, 0, 0));
        thumbPaint.setColor(Color.GRAY);
    }

    public DragScrollBar setIndicator(AlphabetIndicator indicator, boolean addSpaceSide) {
        this.indicator = indicator;
        this.indicatorGap = addSpaceSide ? dp(8) : 0;
        return this;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Unlike the library, which takes its list from the msb_recyclerView attribute, this stub
     * takes the first RecyclerView among its parent's children and keeps it until the bar is
     * detached from the window.
     */
    private RecyclerView findRecyclerView() {
        if (recyclerView == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof RecyclerView) {
                    recyclerView = (RecyclerView) parent.getChildAt(i);
                    recyclerView.addOnScrollListener(scrollListener);
                    break;
                }
            }
        }
        return recyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (findRecyclerView() == null) {
            Log.d("DragScrollBar", "no RecyclerView beside the scroll bar");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideIndicator();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(barWidth, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float scrollFraction() {
        if (dragging || recyclerView == null) {
            return dragFraction;
        }
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0f : Math.min(1f, (float) recyclerView.computeVerticalScrollOffset() / range);
    }

    private float thumbTop() {
        return scrollFraction() * Math.max(0, getHeight() - thumbHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth();
        float left = right - Math.min(getWidth(), dp(6));
        canvas.drawRect(left, 0, right, getHeight(), trackPaint);
        float top = thumbTop();
        canvas.drawRoundRect(new RectF(left, top, right, top + thumbHeight), dp(3), dp(3), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView list = findRecyclerView();
        if (list == null || list.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                int track = Math.max(1, getHeight() - thumbHeight);
                dragFraction = Math.max(0f, Math.min(1f, (event.getY() - thumbHeight / 2f) / track));
                scrollListTo(list, Math.round(dragFraction * (list.getAdapter().getItemCount() - 1)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                hideIndicator();
                invalidate();
                return true;
            default:
                return dragging;
        }
    }

    private void scrollListTo(RecyclerView list, int position) {
        if (position < 0) {
            return;
        }
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
        showIndicator(list.getAdapter(), position);
    }

    // The indicator sits in the parent's overlay, left of the thumb, so it lays out no sibling.
    private void showIndicator(RecyclerView.Adapter adapter, int position) {
        if (indicator == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        indicator.showElement(adapter, position);
        if (indicator.getParent() == null) {
            parent.getOverlay().add(indicator);
        }
        int size = indicator.size;
        indicator.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        int left = getLeft() - indicatorGap - size;
        int top = (int) (getTop() + thumbTop() + thumbHeight / 2f - size / 2f);
        top = Math.max(0, Math.min(top, parent.getHeight() - size));
        indicator.layout(left, top, left + size, top + size);
    }

    private void hideIndicator() {
        if (indicator != null && indicator.getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).getOverlay().remove(indicator);
        }
    }
}
