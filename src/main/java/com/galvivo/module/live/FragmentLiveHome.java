package com.galvivo.module.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.bird.R;
import com.galvivo.card.LiveRoomDynamicCardWrapImpl;
import com.galvivo.utils.IRefreshInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播推荐页：轮播（config.room.carousel）和直播间专题（config.room.topics）在上，全部直播间在下。
 */
public class FragmentLiveHome extends FragmentLivePager {

    private ViewGroup headerContainer;

    @Override
    public View getHeaderView() {
        // Inflated once; the same header is returned on every call.
        if (headerContainer == null) {
            headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_home_header, null);
        }
        return headerContainer;
    }

    /**
     * Every room, not one category's.
     */
    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    /**
     * The topic grids load nothing until refreshed; the carousel fills itself when built.
     */
    @Override
    public void setupViews() {
        super.setupViews();
        getRoomCards().refresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (headerContainer != null) {
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                if (headerContainer.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface) headerContainer.getChildAt(i)).refresh();
                }
            }
            getRoomCards().refresh();
        }
    }

    private LiveRoomDynamicCardWrapImpl getRoomCards() {
        return getHeaderView().findViewById(R.id.layout_cards);
    }
}
