// Stand-in for the gesture-recycler library's RecyclerItemTouchListener
// (com.thesurix.gesturerecycler), written from its caller in this app (LinearRecyclerFragmentFavori).
package com.thesurix.gesturerecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on a RecyclerView's rows to the listener. It never takes the touch stream, so the
 * rows' own click listeners still run.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public RecyclerItemTouchListener(Context context, final DefaultItemClickListener listener) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                return child != null && listener.onItemClick(child, mRecyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
