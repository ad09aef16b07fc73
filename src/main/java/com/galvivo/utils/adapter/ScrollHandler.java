/*
 * Tracks the last visible position for linear layouts and starts a load-more when scrolling stops
 * on the final adapter position.
 */
package com.galvivo.utils.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

 class ScrollHandler extends RecyclerView.OnScrollListener {
    MultiRecyclerAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if(newState == RecyclerView.SCROLL_STATE_IDLE
                && adapter.lastVisiblePosition+1 == adapter.getItemCount()){
            if(adapter.loadListener == null) {
                return;
            }
            //防止多次重复加载
            if(adapter.loadState == MultiRecyclerAdapter.ELoadState.READY) {
                // LOADING is set before onLoadMore, so later idle events skip until the state is
                // READY again.
                adapter.setLoadState(MultiRecyclerAdapter.ELoadState.LOADING);
                adapter.loadListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(layoutManager instanceof LinearLayoutManager){
            adapter.lastVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        }
    }
}
