/*
 * Newest-drama list, placed first by FragmentFindHost. It requests the drama list endpoint with
 * the base parameters. Each item becomes a type-800 card carrying the tab integer, shown in a grid
 * of 2 or 3 columns. The first fetch happens on the first visible hint once listHelper exists.
 * Errors with op 0 or 1 install a retry that reloads page 1.
 */
package com.galvivo.module.find;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

/**
 * 最新
 */
public class FragmentFindNewstPagerList extends PagerListFragment {

    private GridLayoutManager layoutManager;
    private int type;
    /**
     * Set after the first fetch so that repeated visible hints do not reload.
     */
    private boolean dataLoaded = false;

    @Override
    public void loadData() {
        // Uses the inherited listHolder; this page has no holder of its own.
        listHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // For this page, the host's posted showFirstPage supplies the first visible hint.
        if (isVisibleToUser && listHelper != null && dataLoaded == false) {
            //加载当前页面数据
            listHelper.loadPage(1, true);

            dataLoaded = true;
        }
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_12, null);
    }

    @Override
    public List<CardItemData> parseCards(String listData) {
        List<CardItemData> newList = new ArrayList<>();
        RespDrama dramaResponse = GsonHelper.getInstance().fromJson(listData, RespDrama.class);
        if (dramaResponse == null || dramaResponse.getData() == null || dramaResponse.getData().getList() == null)
            return newList;
        for (int i = 0; i < dramaResponse.getData().getList().size(); i++) {
            // Type 800 here, unlike the type 43 used by the hot, random and recommend pages.
            CardItemData data = new CardItemData(800, dramaResponse.getData().getList().get(i));
            data.setExtra(loadSelectedType());
            newList.add(data);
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

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Gives 2 columns when GCDefaultConst reports horizontal style and 3 otherwise.
        layoutManager = new GridLayoutManager(getContext(), GCDefaultConst.isHorizontalStyle() ? 2 : 3);
        return layoutManager;
    }

    @Override
    public void onLoadError(int op, Throwable throwable) {
        if (op == 0 || op == 1) {
            // The retry listener is set only for ops 0 and 1; other errors leave the state layout
            // as it is.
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
        // This layout is shared with FragmentFindPagerList and FragmentFindRecommendPagerList.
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
        return true;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        // Auto-load is off, so loading starts only from the visible hint or the retry.
        return false;
    }
}
