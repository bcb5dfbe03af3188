// Stand-in for the gesture-recycler library's DefaultItemClickListener
// (com.thesurix.gesturerecycler), written from its caller in this app (LinearRecyclerFragmentFavori).
package com.thesurix.gesturerecycler;

import android.view.View;

/**
 * What RecyclerItemTouchListener reports a tap to; by default the tap is not consumed.
 */
public class DefaultItemClickListener {

    public boolean onItemClick(View view, int position) {
        return false;
    }
}
