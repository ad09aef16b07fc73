/*
 * Home feed: a grid of dramas from api/v3/drama/list under a header that holds a tab strip and a
 * card block. getHeaderView inflates the header once and caches it. loadData refreshes the two
 * header layouts only the first time it finds a header. onRefresh refreshes every header child
 * that implements IRefreshInterface and then both layouts again. The card type and the column
 * count both follow GCDefaultConst.isHorizontalStyle: type 800 with two columns, or type 6 with
 * three.
 */
package com.galvivo.module.feed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.card.FeedIndexDynamicCardWrapImpl;
import com.galvivo.card.FeedIndexDynamicTabCardImpl;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页页面
 */
public class FragmentFeed extends PagerListFragment {
    /**
     * Header children found by id inside headerContainer. Both stay null until getHeaderView or
     * loadData runs.
     */
    private FeedIndexDynamicCardWrapImpl cardsLayout;
    private FeedIndexDynamicTabCardImpl tabsLayout;
    private GridLayoutManager layoutManager;
    private ViewGroup headerContainer;
    /**
     * Set after the first successful header setup in loadData. It is never reset in this class.
     */
    private boolean viewsBound = false;

    @Override
    public void loadData() {
        // viewsBound makes the header setup in loadData run only once. Later updates go through
        // onRefresh. A feed without a header (the lock screen's) has nothing to set up.
        if (viewsBound || headerContainer == null) {
            return;
        }
        // Looks up the same views that getHeaderView already found, so the fields match the
        // current headerContainer.
        cardsLayout = headerContainer.findViewById(R.id.layout_cards);
        tabsLayout = headerContainer.findViewById(R.id.layout_tabs);
        tabsLayout.refreshChildren();
        cardsLayout.refreshChildren();
        viewsBound = true;
    }

    @Override
    public View getHeaderView() {
        if (headerContainer == null) {
            // Inflated without a parent, so layout_ attributes on the root of fragment_feed_header
            // are not applied. Later calls return this same cached instance.
            headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_feed_header, null);
            cardsLayout = headerContainer.findViewById(R.id.layout_cards);
            tabsLayout = headerContainer.findViewById(R.id.layout_tabs);
        }
        return headerContainer;
    }

    @Override
    public void onRefresh() {
        // The list refresh starts first, and then the header children are refreshed.
        super.onRefresh();
        if (headerContainer != null) {
            // Only direct children of the header are checked; those that do not implement
            // IRefreshInterface are skipped.
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                if (headerContainer.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface) headerContainer.getChildAt(i)).refresh();
                }
            }
        }
        // Runs even when headerContainer is null, so it relies on getHeaderView having filled both
        // fields.
        tabsLayout.refreshChildren();
        cardsLayout.refreshChildren();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_feed;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Always a new empty map: this fragment adds no query parameters of its own.
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> list = new ArrayList<>();
        RespDrama movieList = GsonHelper.getInstance().fromJson(response, RespDrama.class);
        if (movieList != null && movieList.getData() != null && movieList.getData().getList() != null) {
            for (int i = 0; i < movieList.getData().getList().size(); i++) {
                // Uses the same style check as getLayoutManager, so the card type 800 goes with
                // two columns and type 6 with three.
                list.add(new CardItemData(
                        GCDefaultConst.isHorizontalStyle() ? 800 : 6,
                        movieList.getData().getList().get(i)));
            }
        }
        return list;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            // Created on the first call and then reused, so the column count is fixed by the style
            // at that time.
            layoutManager = new GridLayoutManager(getContext(), GCDefaultConst.isHorizontalStyle() ? 2 : 3);
        }
        return layoutManager;
    }

    @Override
    public void onLoadError(int status, Throwable t) {
        // Only statuses 0 and 1 switch to the error view; any other status leaves the current
        // state shown.
        if (status == 0 || status == 1) {
            listHolder.stateLayout.showError();
        }
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to another ViewGroup. Detaching it here
        // lets the same rootView be attached again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

    }
}
