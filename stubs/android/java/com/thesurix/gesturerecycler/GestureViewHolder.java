// Stand-in for the gesture-recycler library's GestureViewHolder (com.thesurix.gesturerecycler),
// written from its caller in this app (FavoritesWallpaperAdapter.MyViewHolder).
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that tells GestureManager whether it may be swiped away or dragged.
 */
public abstract class GestureViewHolder extends RecyclerView.ViewHolder {

    public GestureViewHolder(View itemView) {
        super(itemView);
    }

    public abstract boolean canSwipe();

    public abstract boolean canDrag();
}
