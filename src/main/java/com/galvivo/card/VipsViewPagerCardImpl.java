/*
 * Shows an auto-playing, looping carousel built from the locally loaded VIP carousel
 * configuration, with a dot indicator that follows the current page. bindViews sets up the
 * carousel and an adapter whose pages are VipsCarouseImageCardImpl views, then calls refresh.
 * refresh reloads the configuration and hides the whole card when there are no entries. Otherwise
 * it preloads every cover, hands the entries to the carousel and sizes the indicator to match.
 * bindData is empty.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigVipCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.ChannelTabIndexView;

import java.util.ArrayList;

public class VipsViewPagerCardImpl extends AbsCardItemView implements
        IRefreshInterface{

    private ViewHolder holder;

    /**
     * Holds the configuration from the latest refresh.
     */
    private ConfigVipCarousel carousel;

    public VipsViewPagerCardImpl(Context context) {
        super(context);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        holder.carouselView.setAutoPlay(true);
        holder.carouselView.setLoop(true);
        holder.carouselView.setCarouseAdapter(
                new InfiniteCarouseAdapter() {
                    @Override
                    protected ICardItemView createItemView(CardItemData data) {
                        return new VipsCarouseImageCardImpl(getContext());
                    }

                    @Override
                    protected void onPageSelected(View view, CardItemData data) {
                        super.onPageSelected(view, data);
                        // Moves the dot to the selected page's position after the base handling.
                        holder.indexDot.setCurrentIndex(data.position);
                    }
                }
        );
        // Called after the adapter is set, so the data handed to the carousel has page views to
        // bind to.
        refresh();
    }

    @Override
    public void refresh() {
        carousel = ConfigVipCarousel.loadConfig();
        // A null configuration, a null list or an empty list hides the card and skips the carousel
        // update.
        if(carousel == null || carousel.getList()==null ||
                carousel.getList().isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        ArrayList<Object> datas = new ArrayList<>();
        // Every cover is preloaded as its entry is copied, so the images are already requested
        // before their pages appear.
        for(int i = 0;i<carousel.getList().size();i++){
            datas.add(carousel.getList().get(i));

            ImageLoader.getInstance().preload(
                    getContext(),
                    ((ConfigVipCarousel.ListBean) carousel.getList().get(i)).getCover()
            );
        }

        // Shows the card again in case an earlier refresh hid it.
        setVisibility(View.VISIBLE);
        holder.carouselView.setData(datas,10000);

        // The indicator receives the entry count, for example 3 for three entries.
        holder.indexDot.setMaxIndex(datas.size());
    }



    @Override
    protected int getLayoutId() {
        return R.layout.vips_view_pager_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {

    }

    static class ViewHolder{
        InfiniteCarouseView carouselView;
        ChannelTabIndexView indexDot;
        ViewHolder(View root){
            carouselView = root.findViewById(R.id.carouse_view);
            indexDot = root.findViewById(R.id.custom_index_view);
        }
    }
}
