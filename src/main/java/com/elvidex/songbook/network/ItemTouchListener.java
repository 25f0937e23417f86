/*
 * Turns touches on a RecyclerView into item clicks and long clicks, each reported with the child
 * view under the finger and its adapter position. Intercepted events are fed to a GestureDetector:
 * a completed single tap makes onInterceptTouchEvent report a click, while a long press is
 * reported from the detector's own callback. The listener never claims the touch stream, so
 * scrolling and the items' own handling keep working.
 */
package com.elvidex.songbook.network;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchListener implements RecyclerView.OnItemTouchListener {

    private ItemClickListener listener;
    private GestureDetector gestureDetector;

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public ItemTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener listener){

        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes gestureDetector.onTouchEvent return true on the up
                // event of a tap, and that is what triggers onItemClick in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                // The child is looked up again from the event's coordinates, and nothing is
                // reported when the press lands between items.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && ItemTouchListener.this.listener != null) {

                    ItemTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }


        });
    }



    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because && stops at the first false, the detector is fed only when a child is under the
        // touch and a listener exists, so long presses between items are never detected either.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {

            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Always false, so the RecyclerView keeps handling every event itself and this listener
        // never takes over a gesture.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }



    public interface ItemClickListener{
        void onItemClick(View view,int pos);
        void onItemLongClick(View view,int pos);
    }
}
