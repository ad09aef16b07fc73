/*
 * Forwards a long click to the adapter's listener, if set, with view, position and item, then
 * returns false so the event is not consumed.
 */
package com.galvivo.utils.adapter;

import android.view.View;

 class LongClickHandler implements View.OnLongClickListener {
    MultiRecyclerAdapter adapter;
    int position;
    @Override
    public boolean onLongClick(View v) {
        if(adapter.longClickListener != null){
            adapter.longClickListener.onLongItemClick(v,position,
                    adapter.items.get(position));
        }
        return false;
    }
}
