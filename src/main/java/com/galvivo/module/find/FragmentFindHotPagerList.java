/*
 * Ranking list page. Four period buttons choose an orderBy value, which is added to every request
 * to the drama list endpoint. Each response item becomes a single-column card of type 43 that
 * carries the tab's integer. loadData binds the buttons and highlights the day button. The first
 * fetch waits for a visible hint. Button clicks, pull-to-refresh and error retry all reload page 1
 * with the current orderBy.
 */
package com.galvivo.module.find;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentFindHotPagerList extends PagerListFragment implements View.OnClickListener {

    /**
     * A new single-column manager is made on each getLayoutManager call.
     */
    private GridLayoutManager layoutManager;
    /**
     * Holds the last tag integer that loadSelectedType read.
     */
    private int orderType;
    /**
     * The default matches the day button that loadData highlights. getRequestParams reads this on
     * every request.
     */
    private String orderBy = "vod_hits_day";
    /**
     * Null until loadData. onRefresh, highlightTab and the retry path all use it, so they need
     * loadData to have run first.
     */
    private ViewHolder viewHolder;
    /**
     * Becomes true once the first fetch is issued, so later visible hints do not fetch again.
     */
    private boolean dataLoaded = false;

    @Override
    public void loadData() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.tabDay.setOnClickListener(this);
        viewHolder.tabWeek.setOnClickListener(this);
        viewHolder.tabMonth.setOnClickListener(this);
        viewHolder.tabAll.setOnClickListener(this);
        // Starts on the day button so the highlight matches the initial orderBy.
        highlightTab(viewHolder.tabDay);
        viewHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load waits until the page is visible and the loader exists. If listHelper is
        // still null here, the flag stays false and a later visible hint tries again.
        if (isVisibleToUser && listHelper != null && dataLoaded == false) {
            //加载当前页面数据
            listHelper.loadPage(1, true);

            dataLoaded = true;
        }
    }

    @Override
    public void onClick(View v) {
        // In each branch orderBy is set before onRefresh, so the reload already carries the new
        // value. For example, tapping tv_title_2 requests orderBy=vod_hits_week. A view with any
        // other id changes nothing.
        if (v.getId() == R.id.tv_title_1) {
            orderBy = "vod_hits_day";
            onRefresh();
            highlightTab((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_2) {
            orderBy = "vod_hits_week";
            onRefresh();
            highlightTab((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_3) {
            orderBy = "vod_hits_month";
            onRefresh();
            highlightTab((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_4) {
            orderBy = "vod_hits";
            onRefresh();
            highlightTab((TextDrawableView) v);
        }
    }

    @Override
    public List<CardItemData> parseCards(String listData) {
        List<CardItemData> newList = new ArrayList<>();
        RespDrama dramaResponse = GsonHelper.getInstance().fromJson(listData, RespDrama.class);
        // An unparsable body or missing data or list gives an empty list instead of an exception.
        if (dramaResponse == null || dramaResponse.getData() == null || dramaResponse.getData().getList() == null)
            return newList;
        for (int i = 0; i < dramaResponse.getData().getList().size(); i++) {
            // Each card has type 43. Its extra is the tag integer, read again for every item.
            CardItemData data = new CardItemData(43, dramaResponse.getData().getList().get(i));
            data.setExtra(loadSelectedType());
            newList.add(data);
        }
        return newList;
    }

    /**
     * Stores the current tag in the inherited pagerTag field. It returns 0 when there is no tag.
     * Otherwise obj must be an Integer: a null obj fails on unboxing and any other type fails the
     * cast.
     */
    private int loadSelectedType() {
        pagerTag = getPagerTag();
        if (pagerTag == null)
            return 0;
        orderType = (int) pagerTag.obj;
        return orderType;
    }

    @Override
    public View getHeaderView() {
        // Inflated with no parent, so the list decides where the header goes.
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_13, null);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The base refresh runs first; then the loading state is shown and page 1 is fetched
        // again.
        viewHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> requestParams = super.getRequestParams();
        // Adds orderBy to the base parameters. There is no null check here, so super must return a
        // mutable map.
        requestParams.put("orderBy", orderBy);
        return requestParams;
    }

    /**
     * 高亮选中按钮
     *
     * @param highLightView 选中的按钮
     */
    public void highlightTab(TextDrawableView highLightView) {
        //选中背景
        Drawable noneFocusDrawable = getContext().getResources().getDrawable(R.drawable.xml_red_round_line);
        //未选中背景
        Drawable focusDrawable = getContext().getResources().getDrawable(R.drawable.xml_ffffff_round_rect_bg);
        //1.底部设置
        viewHolder.tabDay.setDrawableBottom(focusDrawable);
        // Every button is reset to the unselected look first, so after any click only one stays
        // highlighted.
        viewHolder.tabWeek.setDrawableBottom(focusDrawable);
        viewHolder.tabMonth.setDrawableBottom(focusDrawable);
        viewHolder.tabAll.setDrawableBottom(focusDrawable);
        //2.字体颜色设置
        viewHolder.tabDay.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.tabWeek.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.tabMonth.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.tabAll.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        //3.字体大小设置
        viewHolder.tabDay.setTextSize(12);
        // Selected and unselected buttons share size 12, so only the text colour and bottom
        // drawable tell them apart.
        viewHolder.tabWeek.setTextSize(12);
        viewHolder.tabMonth.setTextSize(12);
        viewHolder.tabAll.setTextSize(12);
        //高亮选中控件
        //字体颜色
        highLightView.setTextColor(getContext().getResources().getColor(R.color.colorRed));
        //大小
        highLightView.setTextSize(12);
        //底部
        highLightView.setDrawableBottom(noneFocusDrawable);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        layoutManager = new GridLayoutManager(getContext(), 1);
        return layoutManager;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_find_hot_pager_list;
    }

    @Override
    public void onLoadError(int op, Throwable throwable) {
        // Only ops 0 and 1 install a retry. The retry shows loading and fetches page 1 with the
        // current orderBy.
        if (op == 0 || op == 1) {
            viewHolder.stateLayout.setOnLoadingListener((v) -> {
                refreshList(v);
            });
        }
    }

    private void refreshList(View v) {
        viewHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public String getRequestUrl() {
        // The relative endpoint is shared with the other find pages; this page differs only in the
        // orderBy parameter.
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
        // Auto-load is off, so the first fetch comes only from setUserVisibleHint.
        return false;
    }

    static class ViewHolder {
        TextDrawableView tabDay;
        TextDrawableView tabWeek;
        TextDrawableView tabMonth;
        TextDrawableView tabAll;
        LinearLayout titleContainer;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        /**
         * Looks up every child by id once, when loadData builds the holder.
         */
        ViewHolder(View view) {
            tabDay = view.findViewById(R.id.tv_title_1);
            tabWeek = view.findViewById(R.id.tv_title_2);
            tabMonth = view.findViewById(R.id.tv_title_3);
            tabAll = view.findViewById(R.id.tv_title_4);
            titleContainer = view.findViewById(R.id.ll_title);
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }

}
