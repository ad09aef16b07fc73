package com.galvivo.module.live;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播分类页：该分类的直播间（卡片 45），两列。The category id is the PagerTag's obj.
 */
public class FragmentLivePager extends PagerListFragment {

    private GridLayoutManager layoutManager;

    @Override
    public void loadData() {
        listHelper.loadPage(1, true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_pager;
    }

    @Override
    public String getRequestUrl() {
        return "api/room/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        if (getPagerTag() != null && getPagerTag().obj != null) {
            params.put("category", String.valueOf(getPagerTag().obj));
        }
        return params;
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> list = new ArrayList<>();
        RespRoomWrapper rooms = GsonHelper.getInstance().fromJson(response, RespRoomWrapper.class);
        if (rooms != null && rooms.getData() != null) {
            for (int i = 0; i < rooms.getData().size(); i++) {
                list.add(new CardItemData(45, rooms.getData().get(i)));
            }
        }
        return list;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }
        return layoutManager;
    }

    @Override
    public void onLoadError(int status, Throwable t) {
        if (status == 0 || status == 1) {
            listHolder.stateLayout.showError();
        }
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }
}
