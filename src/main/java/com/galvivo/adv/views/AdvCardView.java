/*
 * Shows an ad position as a looping carousel that cannot be swiped by touch. After inflation it
 * asks the presenter to load ads. showList fills the carousel from the first data model's items,
 * and showItem toggles the large style. onMeasure derives the height from the current ad's aspect
 * ratio.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvCardPresenter;
import com.galvivo.adv.views.cards.AdvItemViewImpl;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播卡片
 */

public class AdvCardView extends AbsAdvBaseView {
    private ViewHolder viewHolder;

    public AdvCardView(Context context) {
        super(context);
    }

    public AdvCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        viewHolder = new ViewHolder(this);
        // viewHolder and the carousel settings are set up before loadAds, since showList and
        // showItem use them when data arrives.
        viewHolder.carousel.setLoop(true);
        viewHolder.carousel.setTouchScrollable(false);
        presenter.loadAds();
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_card_view;
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvCardPresenter();
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //根据图片宽高信息来动态计算高度
        AdvDataModel currentAd = presenter.getCurrentAd();
        // The height follows the ad's aspect ratio. For a 750x300 ad and a 1080 px wide spec, the
        // ratio 0.4 gives an exact height of 432 px. Without a current ad, or with a zero
        // dimension, the given specs pass through unchanged.
        if (currentAd != null && currentAd.getHeight() > 0 && currentAd.getWidth() > 0) {
            final float ratioWH = (float) currentAd.getHeight() / currentAd.getWidth();
            int newHeightSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * ratioWH), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, newHeightSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void showList(List<AdvDataModel> datas) {
        // Only the first data model is shown. Its item list becomes the carousel data, and an
        // empty data list leaves the carousel as it was.
        if (datas.isEmpty()) {
            return;
        }
        AdvDataModel model = datas.get(0);
        viewHolder.carousel.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData cardItemData) {
                return new AdvItemViewImpl(AdvCardView.this.getContext());
            }

            @Override
            protected void onItemClick(int position, Object data) {
                // Calls the base onClick with a null view, which only notifies the proxy listener,
                // then opens the tapped item through the presenter.
                AdvCardView.super.onClick(null);
                presenter.openAdSchema((AdvItemModel) data);
            }
        });
        List<Object> cardItemDatas = new ArrayList<>();
        for (int i = 0; i < model.getAds().size(); i++) {
            cardItemDatas.add(model.getAds().get(i));
        }
        viewHolder.carousel.setData(cardItemDatas, -1);
    }

    @Override
    public void showItem(int position, AdvItemModel itemModel) {
        // Ad style 1 switches the carousel to its large style, and any other value turns it off.
        viewHolder.carousel.setLargeStyle(itemModel.getAdStyle() == 1);
    }

    static class ViewHolder {
        InfiniteCarouseView carousel;

        ViewHolder(View view) {
            carousel = view.findViewById(R.id.iv_pic);
        }
    }
}
