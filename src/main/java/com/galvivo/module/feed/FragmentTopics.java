/*
 * Lists topics as vertical full-width cards. The data comes from the ConfigIndexTopics inside the
 * pager tag's HomePageData, not from a URL. loadData clears the list padding, starts the list
 * helper with null data and tints the state layout with the page's mainColor. parseCards turns
 * each topic into one card. On error status 0 or 1, the error view offers a retry that shows
 * loading and reloads page 1.
 */
package com.galvivo.module.feed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.module.home.HomePageData;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表
 */
public class FragmentTopics extends PagerListFragment {
    private LinearLayoutManager layoutManager;

    @Override
    public void loadData() {
        // Clears any padding the layout gives the list, so the cards reach the edges.
        listHolder.recyclerView.setPadding(0, 0, 0, 0);
        // Passes null because parseCards ignores the response and reads the pager tag instead.
        listHelper.loadData(null, true);
        if (pagerTag != null && pagerTag.obj != null) {
            HomePageData data = (HomePageData) pagerTag.obj;
            // Only a tag whose obj is a HomePageData can be used here; the cast fails for any
            // other type.
            getRootView().findViewById(R.id.layout_state).setBackgroundColor(data.mainColor);
        }
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_top_search_bar_with_ad, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_topics;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        // Without a tag or tag data the list is empty, and no cards are built.
        if (getPagerTag() == null || getPagerTag().obj == null) {
            return new ArrayList<>();
        }
        ConfigIndexTopics datas = (ConfigIndexTopics) ((HomePageData) getPagerTag().obj).data;
        List<CardItemData> list = new ArrayList<>();
        // An empty topic list also gives an empty card list.
        if (datas == null || datas.getTopicList().size() == 0) {
            return list;
        }
        for (int i = 0; i < datas.getTopicList().size(); i++) {
            // Every topic gets card type 42, in config order.
            list.add(new CardItemData(42, datas.getTopicList().get(i)));
        }
        return list;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public void onLoadError(int status, Throwable t) {
        if (status == 0 || status == 1) {
            listHolder.stateLayout.showError(view -> {
                FragmentTopics.this.retry(view);
            });
        }
    }

    /**
     * Shows the loading state before reloading page 1, so the error view is replaced while the
     * reload runs.
     */
    private void retry(View view) {
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }
        return layoutManager;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }
}
