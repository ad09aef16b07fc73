/*
 * Shows a card that embeds a two-column list of recommended dramas below the card title. The first
 * successful bind creates a SpotListView and attaches it under tv_title. Each later bind reloads
 * that list from page 1. The inner list sends the bound card's data as the "id" parameter to the
 * recommend endpoint. It turns the JSON reply into items of type 802 that are built by the shared
 * card factory.
 */
package com.galvivo.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.FullyGridLayoutManager;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieSpotGridCardImpl extends AbsCardItemView {
    private SpotListView listView;
    private CardItemData cardData;

    public MovieSpotGridCardImpl(Context context) {
        super(context);
    }

    public MovieSpotGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieSpotGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_spot_grid_card_impl;
    }

    @Override
    public void bindData(CardItemData cardData) {
        // A null card is ignored, so the previous data and list stay as they were.
        if (cardData==null){
            return;
        }
        this.cardData=cardData;
        // The list view is created on the first bind and reused after that; a later bind reloads it
        // for the new drama (getRequestParams reads cardData).
        if (listView!=null && listView.listHelper!=null){
            listView.refresh();
        }
        if (listView==null){
            listView = new SpotListView(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,R.id.tv_title);
            // The top margin is twelve times the density field inherited from AbsCardItemView.
            params.topMargin=density*12;
            addView(listView,params);
        }
    }

    @Override
    protected void bindViews(View view) {
    }

    public class SpotListView extends BaseListLayout {

        public SpotListView(Context context) {
            super(context);
        }

        @Override
        public void setupViews() {
            // With nested scrolling off, flings go to the enclosing scrolling list instead of this
            // inner grid.
            listHolder.recyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public int getPageSize() {
            return 12;
        }

        @Override
        public List<CardItemData> parseCards(String responseText) {
            List<CardItemData> datas = new ArrayList<>();
            RespDrama respDrama = GsonHelper.getInstance().fromJson(responseText, RespDrama.class);
            // A missing body, data object or list yields an empty list instead of throwing.
            if (respDrama == null || respDrama.getData() == null || respDrama.getData().getList() == null) {
                return datas;
            }
            for (int i = 0; i < respDrama.getData().getList().size(); i++) {
                // Each entry is tagged with type 802 for the factory returned by getCardFactory.
                datas.add(new CardItemData(802, respDrama.getData().getList().get(i)));
            }
            return datas;
        }

        @Override
        public ICardItemFactory getCardFactory() {
            return CardFactoryImpl.getInstance();
        }

        @Override
        public RecyclerView.LayoutManager getLayoutManager() {
            // Two spans per row, so a full page of 12 items lays out as 6 rows.
            return new FullyGridLayoutManager(getContext(), 2);
        }

        @Override
        public String getRequestUrl() {
            return "api/v3/drama/recommend";
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String,String> params=new HashMap<>();
            // This reads the outer card's cardData, so a load needs bindData to have stored a card
            // first. The id is the String.valueOf form of that card's data object.
            params.put("id",String.valueOf(cardData.getData()));
            return params;
        }

        public void refresh() {
            // This always restarts from the first page, so a reload replaces the previous drama's
            // results rather than appending to them.
            listHelper.loadPage(1, true);
        }

        @Override
        public int getLayoutId() {
            return  R.layout.feed_spot_inner_list_view;
        }

        @Override
        public boolean isRefreshEnabled() {
            return false;
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return false;
        }
    }
}
