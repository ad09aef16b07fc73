/*
 * Shows the user's followed dramas as a horizontal card row filled only from VideoFollowService.
 * loadFollows, which onRefresh also runs, asks the service for follows with the arguments 0 and 20
 * and receives them in onLoaded. onLoaded turns the list into JSON for listHelper, in the same
 * form that parseCards reads back into type 48 cards built by CardFactoryImpl.
 */
package com.galvivo.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowDramaLayout extends BaseListLayout implements VideoFollowService.OnLoadListener {

    /**
     * Refresh, load-more and auto-load are all off and getRequestUrl returns null, so data arrives
     * only through loadFollows.
     */
    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    public void onRefresh() {
        loadFollows();
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    public FollowDramaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    public void loadFollows() {
        VideoFollowService.loadFollows(0, 20, this);
    }

    @Override
    public void onLoaded(List<VideoFollow> seriesServicing) {
        // An empty or null list hides the whole layout, and the scroll is reset to the first card
        // after each load.
        setVisibility(!CollectionUtil.isEmpty(seriesServicing) ? View.VISIBLE : View.GONE);
        listHelper.loadData(GsonHelper.getInstance().toJson(seriesServicing), true);
        listHolder.recyclerView.scrollTo(0, 0);
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> cardItemDatas = new ArrayList<>();
        List<VideoFollow> follows1 = GsonHelper.getInstance().fromJsonArray(response, VideoFollow.class);
        for (int i = 0; i < follows1.size(); i++) {
            CardItemData itemData = new CardItemData();
            itemData.setData(follows1.get(i));
            itemData.setType(48);
            cardItemDatas.add(itemData);
        }
        return cardItemDatas;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_drama_layout;
    }
}
