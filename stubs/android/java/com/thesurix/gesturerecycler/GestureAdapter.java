// Stand-in for the gesture-recycler library's GestureAdapter (com.thesurix.gesturerecycler),
// written from its callers in this app (FavoritesWallpaperAdapter, FavoritesRingtoneAdapter,
// LinearRecyclerFragmentFavori).
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter holding its own copy of the rows; GestureManager's ItemTouchHelper
 * calls onItemSwiped / onItemMoved / onItemDropped, which change that copy and report to the
 * listener.
 */
public abstract class GestureAdapter<T, VH extends GestureViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnDataChangeListener<T> {
        void onItemRemoved(T item, int position);

        void onItemReorder(T item, int fromPosition, int toPosition);
    }

    private final List<T> mData = new ArrayList<>();
    private OnDataChangeListener<T> mDataChangeListener;
    private int mDragFrom = -1;
    private int mDragTo = -1;

    public void setData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void setDataChangeListener(OnDataChangeListener<T> listener) {
        mDataChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    void onItemSwiped(int position) {
        T item = mData.remove(position);
        notifyItemRemoved(position);
        if (mDataChangeListener != null)
            mDataChangeListener.onItemRemoved(item, position);
    }

    boolean onItemMoved(int fromPosition, int toPosition) {
        // a row that is being removed or added has no adapter position
        if (fromPosition < 0 || toPosition < 0)
            return false;
        if (mDragFrom == -1)
            mDragFrom = fromPosition;
        mDragTo = toPosition;
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    void onItemDropped() {
        int from = mDragFrom;
        int to = mDragTo;
        mDragFrom = -1;
        mDragTo = -1;
        if (from != -1 && from != to && mDataChangeListener != null)
            mDataChangeListener.onItemReorder(mData.get(to), from, to);
    }
}
