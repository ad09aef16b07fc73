/*
 * Shows an auto-playing carousel of activity images loaded from the carousel config, with one
 * FeedCarouseImageCardImpl per entry. bindViews configures the carousel and calls refresh. refresh
 * reloads the config, preloads each cover, hands the entries to the carousel and shows or hides
 * the whole card by whether any entries exist. Card data is ignored.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;

/**
 * Description :首页活动轮播图
 */
public class FeedViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface {

    private ViewHolder viewHolder;
    private ConfigIndexCarousel carousel;

    public FeedViewPagerCardImpl(Context context) {
        super(context);
    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs, int defStylrAttr) {
        super(context, attrs, defStylrAttr);

    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        // Set up once here: no page indicator and automatic paging. refresh only replaces the
        // data.
        viewHolder.carouselView.setIndicatorEnabled(false);
        viewHolder.carouselView.setAutoPlay(true);
        viewHolder.carouselView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                // Every carousel entry gets a new image card built from this card's context.
                return new FeedCarouseImageCardImpl(FeedViewPagerCardImpl.this.getContext());
            }
        });
        refresh();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    @Override
    public void bindData(CardItemData cardData) {
    }

    @Override
    public void refresh() {
        // Loads the config again on every refresh, so each call reflects the latest stored
        // carousel.
        carousel = ConfigIndexCarousel.loadConfig();
        if (null != carousel && null != carousel.getList() && !carousel.getList().isEmpty()) {
            ArrayList<Object> datas = new ArrayList<>();
            for (int i = 0; i < carousel.getList().size(); i++) {
                datas.add(carousel.getList().get(i));
                // Covers are preloaded while the list is built, so the images can be fetched
                // before their pages come into view.
                ImageLoader.getInstance().preload(getContext(), carousel.getList().get(i).getCover());
            }
            // The 10000 passed here goes to the carousel together with the data.
            viewHolder.carouselView.setData(datas, 10000);
            setVisibility(VISIBLE);

        } else {
            // A missing or empty list hides the card. A later refresh with data shows it again.
            setVisibility(GONE);
        }
    }

    static class ViewHolder {
        InfiniteCarouseView carouselView;

        ViewHolder(View view) {
            carouselView = view.findViewById(R.id.carouse_view);
        }
    }
}
