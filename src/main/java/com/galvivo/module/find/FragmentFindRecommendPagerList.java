/*
 * Recommendation list. Before each request it reads the "config.find.recommend" entry from
 * GlobalConfig and, when that entry has non-empty vodIds, sends them as a parameter. Each response
 * item becomes a type-43 card carrying the tab integer, shown in one column. The first fetch
 * happens on the first visible hint once listHelper exists. Load-more is off, so only the first
 * page is fetched; retry on ops 0 and 1 fetches it again.
 */
package com.galvivo.module.find;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigFindRecommend;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentFindRecommendPagerList extends PagerListFragment {

    private GridLayoutManager layoutManager;
    private int type;
    /**
     * Overwritten on every getRequestParams call, so it holds the config from the latest request.
     */
    private ConfigFindRecommend recommendConfig;
    private boolean dataLoaded = false;

    @Override
    public void loadData() {
        listHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && listHelper != null && dataLoaded == false) {
            //加载当前页面数据
            listHelper.loadPage(1, true);

            // Set after the first fetch so later visible hints do not reload.
            dataLoaded = true;
        }
    }

    @Override
    public List<CardItemData> parseCards(String listData) {
        List<CardItemData> newList = new ArrayList<>();
        RespDrama dramaResponse = GsonHelper.getInstance().fromJson(listData, RespDrama.class);
        if (dramaResponse == null || dramaResponse.getData() == null || dramaResponse.getData().getList() == null)
            return newList;
        for (int i = 0; i < dramaResponse.getData().getList().size(); i++) {
            CardItemData data = new CardItemData(43, dramaResponse.getData().getList().get(i));
            // The extra is the tag integer, read again for each item.
            data.setExtra(loadSelectedType());
            newList.add(data);
        }
        return newList;
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_14, null);
    }

    private int loadSelectedType() {
        pagerTag = getPagerTag();
        if (pagerTag == null)
            return 0;
        // obj must be an Integer; a null obj or any other type throws.
        type = (int) pagerTag.obj;
        return type;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        layoutManager = new GridLayoutManager(getContext(), 1);
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        // A null result from the base class is replaced by an empty map, so the put below cannot
        // fail on null.
        if (params == null) {
            params = new HashMap<>();
        }
        // The config is read again for each request, so a changed entry affects the next load. The
        // cast requires GlobalConfig to return a ConfigFindRecommend or null.
        recommendConfig = (ConfigFindRecommend) GlobalConfig.getInstance().getConfig("config.find.recommend", ConfigFindRecommend.class, null);
        // With no config, or with null or empty vodIds, the request goes out with only the base
        // parameters.
        if (recommendConfig != null && !TextUtils.isEmpty(recommendConfig.getVodIds())) {
            params.put("vodIds", recommendConfig.getVodIds());
        }
        return params;
    }

    @Override
    public void onLoadError(int op, Throwable throwable) {
        // Only ops 0 and 1 install a retry that shows loading and fetches page 1.
        if (op == 0 || op == 1) {
            listHolder.stateLayout.setOnLoadingListener((v) -> {
                refreshList(v);
            });
        }
    }

    private void refreshList(View v) {
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_find_pager;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // With load-more off, the list never asks for pages after the first.
        return false;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }
}
