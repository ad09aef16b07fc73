/*
 * Shows one category's movie list inside the home pager, with a search header that collapses on
 * scroll. onViewCreated reads the category id from the page's HomePageData and pushes it into the
 * filter base and the search layout. getRequestParams adds that id as typeId1 on each request, and
 * parseCards turns each returned drama into a card. The home host calls scrollToTop when the
 * current tab is tapped again.
 */
package com.galvivo.module.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.card.FeedSearchLayoutCardImpl;
import com.galvivo.module.FragmentMoviesFilter;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.SearchScrollingBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category item
 */
public class FragmentMoviePager extends FragmentMoviesFilter {

    /**
     * Set in loadData and used by parseCards, so loadData has to run before any response is
     * parsed.
     */
    private Gson gson;
    /**
     * Holds the last map built by getRequestParams.
     */
    private Map<String, String> requestParams2;
    private CoordinatorLayout coordinatorLayout;
    private FeedSearchLayoutCardImpl searchLayout;
    private SearchScrollingBehavior scrollBehavior;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_movies_list;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public void loadData() {
        gson = GsonWrapper.getGson();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a page tag there is no category, so the views, behavior and filter stay unset.
        if (pagerTag == null) {
            return;
        }
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        searchLayout = view.findViewById(R.id.search_layout);
        // The behavior attached to the list content drives the header collapse; scrollToTop relies
        // on it.
        scrollBehavior = (SearchScrollingBehavior) ((CoordinatorLayout.LayoutParams) listHolder.contentLayout.getLayoutParams()).getBehavior();
        HomePageData pageData = (HomePageData) pagerTag.obj;
        // value holds the category id as decimal text, such as "12", and is parsed for both calls.
        applyDataSet(Integer.parseInt(pageData.value));
        searchLayout.setTypeId1(Integer.parseInt(pageData.value));
        // Leftover entries are dropped; getRequestParams adds typeId1 again on each call.
        if (requestParams != null) {
            requestParams.clear();
        }
    }

    /**
     * 设置请求参数，方便复写该方法根据自身需求设置自定和数据请求方法
     * 子类需要调用父类方法以便添加默认设置的参数
     *
     * @return
     */
    @Override
    public Map<String, String> getRequestParams() {
        //load in request params
        requestParams2 = super.getRequestParams();
        if (requestParams2 == null) {
            requestParams2 = new HashMap<>();
        }
        if (pagerTag == null) {
            return requestParams2;
        }
        HomePageData pageData = (HomePageData) pagerTag.obj;
        // Only category pages (type 1) get a filter; for the value "12" the request carries
        // typeId1=12.
        if (pageData.type == 1) {
            requestParams2.put("typeId1", pageData.value);
        }
        return requestParams2;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        Map<String, String> headers = super.getHeaderParams();
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Cache-control headers are merged over the base headers and replace any keys they share.
        headers.putAll(BirdFormatUtils.cacheControlHeaders());
        return headers;
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> list = new ArrayList<>();
        RespDrama entity = gson.fromJson(response, RespDrama.class);
        // A missing body, data or list gives an empty card list instead of an error.
        if (entity == null ||
                entity.getData() == null ||
                entity.getData().getList() == null) {
            return list;
        }
        for (int i = 0; i < entity.getData().getList().size(); i++) {
            // Every drama becomes a card with the fixed value 800, in server order.
            list.add(new CardItemData(800, entity.getData().getList().get(i)));
        }
        return list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_movies_pager_header, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestParams != null) {
            requestParams.clear();
        }
    }

    /**
     * Needs onViewCreated to have set scrollBehavior. Besides scrolling the list back to the top,
     * it expands the collapsed header.
     */
    public void scrollToTop() {
        listHolder.recyclerView.scrollToPosition(0);
        scrollBehavior.expandHeader();
    }
}
