/*
 * Random-pick list. It requests the drama list endpoint with randomEnable=true, and each item
 * becomes a type-43 card carrying the tab integer, in one column. The first fetch happens on the
 * first visible hint once listHelper exists. The refresh button shows loading, starts spinning,
 * and fetches page 1 again. Both a finished load and an error slow the spin down, so the button
 * stops after either outcome.
 */
package com.galvivo.module.find;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FragmentFindRandomPagerList extends PagerListFragment implements View.OnClickListener {

    private GridLayoutManager layoutManager;
    private int type;
    /**
     * Found in loadData; onClick, onLoadFinished and onLoadError all pass it to AnimUtils.
     */
    private ImageView refreshButton;
    /**
     * Set after the first fetch so later visible hints do not reload.
     */
    private boolean dataLoaded = false;

    @Override
    public void loadData() {
        // The button lives in this page's own layout, so the lookup goes through the root view.
        refreshButton = getRootView().findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);
        listHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && listHelper != null && dataLoaded == false) {
            //加载当前页面数据
            listHelper.loadPage(1, true);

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
            data.setExtra(loadSelectedType());
            newList.add(data);
        }
        return newList;
    }

    private int loadSelectedType() {
        // Stores the tag in the inherited field and returns 0 without one; obj must be an Integer.
        pagerTag = getPagerTag();
        if (pagerTag == null)
            return 0;
        type = (int) pagerTag.obj;
        return type;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_refresh) {
            listHolder.stateLayout.showLoading();
            // The spin starts before the request so the button turns while the list loads.
            AnimUtils.spinRepeatedly(refreshButton, 300, true);
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // Slows the spin after a successful load; onLoadError does the same for failures.
        AnimUtils.decelerateSpin(refreshButton);
    }

    @Override
    public void onLoadError(int op, Throwable throwable) {
        // Unlike the other find pages, the base handler runs here and no retry listener is
        // installed.
        super.onLoadError(op, throwable);
        AnimUtils.decelerateSpin(refreshButton);
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_15, null);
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
    public int getLayoutResId() {
        return R.layout.fragment_random_pager;
    }

    @Override
    public String getRequestUrl() {
        // The random flag is part of the URL string rather than getRequestParams.
        return "api/v3/drama/list?randomEnable=true";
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
        // Auto-load is off; fetches come only from the visible hint or the refresh button.
        return false;
    }
}
