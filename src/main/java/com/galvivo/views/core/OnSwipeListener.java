/*
 * Receives swipe events from CardItemTouchHelperCallback: progress on each drawn frame, each
 * removed element, and an emptied list.
 */
package com.galvivo.views.core;

import android.support.v7.widget.RecyclerView;

public interface OnSwipeListener<T> {

    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    void onSwiped(RecyclerView.ViewHolder viewHolder, T element, int direction);

    void onEmpty();

}
