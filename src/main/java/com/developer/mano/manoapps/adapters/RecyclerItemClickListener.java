/*
 * Turns raw touches on a RecyclerView into item taps and long presses. Every intercepted event
 * goes through one GestureDetector, and the adapter position of the child under the finger is
 * reported to an ItemClickListener.
 */
package com.developer.mano.manoapps.adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    ItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the tap's up event as handled, which is
                // what onInterceptTouchEvent waits for before it fires onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // The detector calls this once a press is held. The child is looked up at the
                // press point, and nothing is reported over empty space or when there is no
                // listener.
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null)
                    RecyclerItemClickListener.this.listener.onItemLongClick(recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e))
            listener.onItemClick(rv.getChildAdapterPosition(childView));
        // Never intercepting leaves scrolling and the children's own click listeners to the
        // RecyclerView.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

}
