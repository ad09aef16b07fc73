/*
 * General find list whose card type and column count depend on the tab integer. Tag 0 gives
 * type-800 cards in a 2- or 3-column grid; tags 1 to 3 give type-43 cards in one column. It
 * fetches from the drama list endpoint with the base parameters and installs a retry for ops 0 and
 * 1. Unlike the other find pages, it does not start a load from setUserVisibleHint.
 */
package com.galvivo.module.find;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentFindPagerList extends PagerListFragment {

    private GridLayoutManager layoutManager;
    private int type;

    @Override
    public void loadData() {
        listHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public List<CardItemData> parseCards(String listData) {
        List<CardItemData> newList = new ArrayList<>();
        RespDrama dramaResponse = GsonHelper.getInstance().fromJson(listData, RespDrama.class);
        if (dramaResponse == null || dramaResponse.getData() == null || dramaResponse.getData().getList() == null)
            return newList;
        // The card type is resolved once per response, so every card in one page shares it.
        int cardType = resolveCardType();
        for (int i = 0; i < dramaResponse.getData().getList().size(); i++) {
            newList.add(new CardItemData(cardType, dramaResponse.getData().getList().get(i)));
        }
        return newList;
    }

    private int loadSelectedType() {
        pagerTag = getPagerTag();
        if (pagerTag == null)
            return 0;
        // obj must be an Integer; a null obj or any other type throws.
        type = (int) pagerTag.obj;
        return type;
    }

    /**
     * For example, tag 2 gives 43, while tag 0, a missing tag, or an unlisted value such as 5
     * gives 800.
     */
    private int resolveCardType() {
        switch (loadSelectedType()) {
            case 0:
                return 800;
            case 1:
            case 2:
            case 3:
                return 43;
        }
        return 800;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Tag 0 in horizontal style gives 2 columns and tag 0 otherwise gives 3; any other tag,
        // such as 3, gives 1.
        layoutManager = new GridLayoutManager(getContext(), loadSelectedType() == 0 ? (GCDefaultConst.isHorizontalStyle() ? 2 : 3) : 1);
        return layoutManager;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_find_pager;
    }

    @Override
    public void onLoadError(int op, Throwable throwable) {
        if (op == 0 || op == 1) {
            // Only ops 0 and 1 get a retry that shows loading and fetches page 1.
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
    public Map<String, String> getRequestParams() {
        return super.getRequestParams();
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
        return true;
    }

}
