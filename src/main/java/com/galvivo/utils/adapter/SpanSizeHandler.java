/*
 * Grid span lookup giving header and footer positions the full span count and every other position
 * one span.
 */
package com.galvivo.utils.adapter;

import android.support.v7.widget.GridLayoutManager;

 class SpanSizeHandler extends GridLayoutManager.SpanSizeLookup {
    MultiRecyclerAdapter adapter;
    GridLayoutManager layoutManager;

    @Override
    public int getSpanSize(int position) {
        //头部和底部占满整行
        if(adapter.isSpecialPosition(position)){
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
