/*
 * VIP page: a grid of dramas from the drama list request with vodLock set to true, under a header
 * holding a card layout. getHeaderView inflates the header, setupViews finds its card layout and
 * refreshes it, and onRefresh also refreshes each refreshable child of the header. Load more is
 * off, and a failed load shows the content state instead of an error.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.galvivo.ActivityTab;
import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.card.FeedIndexDynamicCardWrapImpl;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * vip专享
 */

public class FragmentVips extends BaseListFragment {

    private ViewGroup headerView;
    private FeedIndexDynamicCardWrapImpl cardsLayout;
    private Gson gson;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inside ActivityTab the root is padded by the status bar height on top and the tab bar
        // height below.
        if (getActivity() instanceof ActivityTab) {
            view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
        }
    }

    @Override
    public void setupViews() {
        // parseCards uses this Gson, so setupViews must run before any response is parsed.
        gson = GsonWrapper.getGson();
        // headerView must already be set by getHeaderView or this line throws; the card layout is
        // looked up again here, as in getHeaderView.
        cardsLayout = headerView.findViewById(R.id.layout_cards);
        cardsLayout.refreshChildren();
    }

    @Override
    public View getHeaderView() {
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_vips_header, null);
        cardsLayout = headerView.findViewById(R.id.layout_cards);
        return headerView;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (headerView != null) {
            // Only direct children of the header are checked; each that implements
            // IRefreshInterface is asked to refresh.
            for (int i = 0; i < headerView.getChildCount(); i++) {
                if (headerView.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface) headerView.getChildAt(i)).refresh();
                }
            }
        }
        cardsLayout.refreshChildren();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vips;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns for the horizontal style, three otherwise.
        int spanCount = GCDefaultConst.isHorizontalStyle() ? 2 : 3;
        return new GridLayoutManager(getContext(), spanCount);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map params = new HashMap<>();
        // The returned map holds just vodLock, set to the string true.
        params.put("vodLock", "true");
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public List<CardItemData> parseCards(String data) {
        List<CardItemData> cardItemDatas = new ArrayList<>();

        RespDrama respDrama = gson.fromJson(data, RespDrama.class);
        // A missing response, data object or list gives an empty list rather than null; every
        // drama becomes a card of type 800.
        if (respDrama == null || respDrama.getData() == null
                || respDrama.getData().getList() == null) {
            return cardItemDatas;
        }

        for (int i = 0; i < respDrama.getData().getList().size(); i++) {
            cardItemDatas.add(new CardItemData(800, respDrama.getData().getList().get(i)));
        }

        return cardItemDatas;
    }

    @Override
    public void onLoadError(int requestId, Throwable throwable) {
        listHolder.stateLayout.showContent();
    }

}
