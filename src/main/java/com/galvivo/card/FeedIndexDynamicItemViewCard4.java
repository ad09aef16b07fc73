/*
 * Shows a drama response as an auto-playing, looping carousel with one movie card per drama, in a
 * portrait or landscape variant. setCardStyle chooses the variant and must be called before data
 * arrives, because the adapter reads it whenever it creates an item. bindData sizes the carousel
 * from its current width, preloads every cover and hands the dramas to the carousel.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.utils.ViewUtils;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;

public class FeedIndexDynamicItemViewCard4 extends AbsCardItemView {

    /**
     * Set by setCardStyle; true selects landscape items and the wider carousel geometry.
     */
    private boolean horizontal = false;

    public FeedIndexDynamicItemViewCard4(Context context) {
        super(context);
    }

    public FeedIndexDynamicItemViewCard4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicItemViewCard4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewHolder holder;

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);

        holder.carousel.setAutoPlay(true);
        holder.carousel.setLoop(true);
        holder.carousel.getViewPager().setScrollDuration(400);
        // Items are styled after creation: the info line is hidden, the cover overlay is disabled,
        // and the name is centered at size 14.
        holder.carousel.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData item) {
                MovieItemCardImpl card;
                if (horizontal) {
                    card = new MovieItemCardOfHorizonImpl(getContext());
                } else {
                    card = new MovieItemCardOfPortraitImpl(getContext());
                }

                card.viewHolder.infoView.setVisibility(GONE);
                card.viewHolder.coverLayout.setDisableAll(true);
                card.viewHolder.nameView.setGravity(Gravity.CENTER);
                card.viewHolder.nameView.setTextSize(14);
                return card;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_dynamic_view_pager_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // Height, page margin and padding are all fractions of the current width. For example, at
        // w = 1080 portrait gives height 658, margin -36 and padding 332, while landscape gives
        // height 432, margin -45 and padding 234.
        int w = holder.carousel.getWidth();
        if (!horizontal) {
            ViewUtils.setHeight(holder.carousel, (int) (w * 0.61f));
            // The negative margin makes neighboring pages overlap slightly, and the padding leaves
            // part of each neighbor visible beside the centered page.
            holder.carousel.setPageMargin((int) (-w / 29.2f));
            holder.carousel.setPagePadding((int) (w / 3.25f));
            holder.carousel.setPageScale(0.84f);
        } else {
            ViewUtils.setHeight(holder.carousel, (int) (w * 0.4f));
            holder.carousel.setPageMargin((int) (-w / 24f));
            holder.carousel.setPagePadding((int) (w / 4.6f));
            holder.carousel.setPageScale(0.85f);
        }


        // The data must hold the whole RespDrama rather than a single drama.
        RespDrama bean = (RespDrama) data.getData();

        ArrayList<Object> dramaBeans = new ArrayList<>();
        for (int i = 0; i < bean.getData().getList().size(); i++) {
            dramaBeans.add(bean.getData().getList().get(i));
            // Each item is cast to DramaBean, and its cover URL is preloaded so images are ready
            // when pages scroll in.
            ImageLoader.getInstance().preload(getContext(), ((DramaBean) bean.getData().getList().get(i)).getCoverImage().getUrl());
        }
        holder.carousel.setData(dramaBeans, -1);
        holder.carousel.setIndicatorEnabled(false);
    }

    public void setCardStyle(boolean b) {
        horizontal = b;
    }

    static class ViewHolder {
        InfiniteCarouseView carousel;

        ViewHolder(View view) {
            carousel = view.findViewById(R.id.carouse_view);
        }
    }
}
