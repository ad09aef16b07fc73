/*
 * One results tab that lists dramas matching the current keyword, optionally filtered by category.
 * Nothing loads by itself: setKeyword stores the keyword and reloads page one, and the request is
 * built from the tag's category id and the keyword. Results become cards, and an empty featured
 * tab asks the host to switch to web search.
 */
package com.galvivo.module.search;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.event.SearchSwitchEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索分页结果视图
 */
public class FragmentSearchPager extends PagerListFragment {

    private Gson gson;

    /**
     * Starts empty, which keeps getRequestUrl returning null until setKeyword runs.
     */
    private String keyword = "";

    private SearchEmptyLayout emptyLayout;

    private StatefulLayout stateLayout;


    @Override
    public void loadData() {
        // Only caches views and the Gson instance; fetching waits for setKeyword because auto-load
        // is off.
        gson = GsonWrapper.getGson();
        emptyLayout = getRootView().findViewById(R.id.search_empty_layout);
        stateLayout = getRootView().findViewById(R.id.layout_state);
    }

    @Override
    public String getRequestUrl() {
        // With no tag or an empty keyword, there is no URL to request.
        if (pagerTag == null || TextUtils.isEmpty(keyword)) {
            return null;
        }
        return "api/v3/drama/list?brief=true";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // The cast needs an Integer tag value, as the host sets for featured and category tabs.
        // Example: tag 7 and keyword abc give typeId1=7 and searchKeys=abc, while the featured
        // tab's -1 sends only searchKeys.
        if ((int) pagerTag.obj != -1) {
            params.put("typeId1", pagerTag.obj + "");
        }
        params.put("searchKeys", keyword);
        return params;
    }

    @Override
    public List<CardItemData> parseCards(String json) {
        List<CardItemData> dataList = new ArrayList<>();
        RespDrama dramaResp = gson.fromJson(json, RespDrama.class);
        // A missing response, data block or list yields an empty page rather than an error.
        if (dramaResp == null || dramaResp.getData() == null || dramaResp.getData().getList() == null) {
            return dataList;
        }
        for (int i = 0; i < dramaResp.getData().getList().size(); i++) {
            // Items with type 0 become card type 10 and all others card type 9; every item gets
            // the keyword before it is wrapped.
            if (dramaResp.getData().getList().get(i).getType() == 0) {
                dramaResp.getData().getList().get(i).setKeyword(keyword);
                dataList.add(new CardItemData(10, dramaResp.getData().getList().get(i)));
            } else {
                dramaResp.getData().getList().get(i).setKeyword(keyword);
                dataList.add(new CardItemData(9, dramaResp.getData().getList().get(i)));
            }
        }
        return dataList;
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // Only the featured tab, matched by its title, triggers the switch, and only when the
        // whole list is empty after loading.
        if (listHelper.getDataList().isEmpty() && pagerTag.name.equals("精选")) {
            EventBus.getDefault().post(new SearchSwitchEvent());
        }
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_pager;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public void onLoadError(int errCode, Throwable errMsg) {
        // Only error codes 0 and 1 show the retry state; other codes leave the layout as it is.
        if (errCode == 0 || errCode == 1) {
            listHolder.stateLayout.showError(this::retryLoad);
        }
    }

    private void retryLoad(View view) {
        // Retry shows loading again and requests page 1 with the same arguments that setKeyword
        // uses.
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    public void setKeyword(String key) {
        // setKeyword can arrive before loadData has cached the views, so each step checks for
        // null. The keyword is stored either way and is used by the next request.
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
        this.keyword = key;
        if (emptyLayout != null)
            emptyLayout.setKeyword(this.keyword);
        if (listHelper != null)
            listHelper.loadPage(1, true);
    }
}
