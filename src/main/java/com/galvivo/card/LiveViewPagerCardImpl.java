/*
 * Shows an auto-playing carousel of entries loaded from ConfigRoomCarousel, and hides the whole
 * card when there are none. bindViews turns the indicator off, turns autoplay on, and installs an
 * adapter that builds a LiveCarouseImageCardImpl for each item. It then calls refresh for the
 * first load. Each refresh reloads the config, starts preloading every cover, and hands the items
 * to the carousel. bindData ignores the adapter item.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigRoomCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;

public class LiveViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface {

    private ViewHolder viewHolder;
    private ConfigRoomCarousel carousel;

    public LiveViewPagerCardImpl(Context context) {
        super(context);
    }

    public LiveViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);

        viewHolder.carouseView.setIndicatorEnabled(false);
        viewHolder.carouseView.setAutoPlay(true);
        viewHolder.carouseView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData cardItemData) {
                // The item view is built from the outer card's context. The adapter passes the
                // item data separately.
                return new LiveCarouseImageCardImpl(LiveViewPagerCardImpl.this.getContext());
            }
        });
        // Loads data only after the adapter is installed, so the carousel has a way to build pages
        // for the first items.
        refresh();
    }

    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    public void refresh() {
        carousel = ConfigRoomCarousel.loadConfig();
        if(carousel != null && carousel.getList() != null && !carousel.getList().isEmpty()){
            // Items are copied one by one into a new list. Each cover preload starts in the same
            // pass, before the pages are shown.
            ArrayList<Object> cards = new ArrayList<>();
            for(int i = 0 ; i < carousel.getList().size() ; i++){
                cards.add(carousel.getList().get(i));
                ImageLoader.getInstance().preload(getContext(), carousel.getList().get(i).getCover());
            }
            viewHolder.carouseView.setData(cards,10000);
            setVisibility(VISIBLE);
        }else{
            // A null or empty list hides the whole card. A later refresh that finds data shows
            // it again.
            setVisibility(GONE);
        }
    }

    static class ViewHolder {
        InfiniteCarouseView carouseView;

        ViewHolder(View view) {
            carouseView = view.findViewById(R.id.carouse_view);
        }
    }
}
