// Stand-in for the gesture-recycler library's GestureManager (com.thesurix.gesturerecycler),
// written from its callers in this app (BaseFragment, LinearRecyclerFragmentFavori).
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Attaches an ItemTouchHelper to a RecyclerView whose adapter is a GestureAdapter: a swipe removes
 * the row, a long-press drag moves it (only for rows whose canSwipe / canDrag allow it).
 */
public class GestureManager {

    private final ItemTouchHelper mTouchHelper;

    private GestureManager(Builder builder) {
        mTouchHelper = new ItemTouchHelper(new Callback(builder));
        mTouchHelper.attachToRecyclerView(builder.mRecyclerView);
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private boolean mSwipeEnabled;
        private boolean mLongPressDragEnabled;
        private int mSwipeFlags;
        private int mDragFlags;

        public Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        public Builder setSwipeEnabled(boolean enabled) {
            mSwipeEnabled = enabled;
            return this;
        }

        public Builder setLongPressDragEnabled(boolean enabled) {
            mLongPressDragEnabled = enabled;
            return this;
        }

        public Builder setGestureFlags(int swipeFlags, int dragFlags) {
            mSwipeFlags = swipeFlags;
            mDragFlags = dragFlags;
            return this;
        }

        public GestureManager build() {
            return new GestureManager(this);
        }
    }

    private static class Callback extends ItemTouchHelper.Callback {
        private final Builder mBuilder;

        Callback(Builder builder) {
            mBuilder = builder;
        }

        private GestureAdapter<?, ?> adapter() {
            return (GestureAdapter<?, ?>) mBuilder.mRecyclerView.getAdapter();
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (!(viewHolder instanceof GestureViewHolder))
                return 0;
            GestureViewHolder holder = (GestureViewHolder) viewHolder;
            int swipeFlags = holder.canSwipe() ? mBuilder.mSwipeFlags : 0;
            int dragFlags = holder.canDrag() ? mBuilder.mDragFlags : 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mBuilder.mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return mBuilder.mSwipeEnabled;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            return adapter().onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            adapter().onItemSwiped(viewHolder.getAdapterPosition());
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            adapter().onItemDropped();
        }
    }
}
