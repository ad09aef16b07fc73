/*
 * Forwards a click to the adapter's item listener, if set, with the view, stored position and the
 * item at that position.
 */
package com.galvivo.utils.adapter;

import android.view.View;

 class ItemClickHandler implements View.OnClickListener {
    MultiRecyclerAdapter adapter;
    int position;
    @Override
    public void onClick(View v) {
        if(adapter.itemClickListener != null){
            adapter.itemClickListener.onItemClick(v,position,
                    adapter.items.get(position));
        }
    }
}
