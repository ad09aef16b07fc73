/*
 * Builds the browser home page as one list. A header holds the date, a clock, a fixed site grid, a
 * search bar and hot searches; up to 200 saved favorites follow as type 25 cards, and a footer
 * adds a favorite. loadFavorites reads favorites on a new thread, and message -1 to workHandler
 * makes handleWorkMessage reload the list helper. The list base builds the header on its own
 * schedule, so the fixed-grid listener is kept in a field and applied in both getHeaderView and
 * setOnItemClickListener, whichever runs last.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.utils.WorkHandler;
import com.galvivo.views.DialogFavoriteAdd;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: web首页数据管理
 */

public class WebHomeLayout extends BaseListLayout implements View.OnClickListener, WorkHandler.IWorkHandler, Runnable {


    /**
     * Set by run on the worker thread before the handler message that makes parseCards read it.
     */
    private List<WebFavorite> favoriteList;
    private WorkHandler workHandler;
    /**
     * Null until getHeaderView runs, which is why refreshTimeViews and setOnItemClickListener
     * check it.
     */
    private ViewHeadHolder headHolder;
    private WebGridCardImpl.OnItemClickListener itemClickListener;

    public WebHomeLayout(Context context) {
        super(context);
    }

    public WebHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHomeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {
        workHandler = new WorkHandler(this);
        loadFavorites();
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_home_layout;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public List<CardItemData> parseCards(String resData) {
        List<CardItemData> cardItemDatas = new ArrayList<>();
        // 构建本地数据
        for (int i = 0; i < favoriteList.size(); i++) {
            CardItemData ci = new CardItemData();
            ci.setType(25);
            ci.setData(favoriteList.get(i));
            cardItemDatas.add(ci);
        }
        return cardItemDatas;
    }

    @Override
    public View getHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.web_home_layout_head,null);
        headHolder = new ViewHeadHolder(headerView);
        // the header comes after the fragment set its listener (the list base builds it later)
        headHolder.fixedCardView.setOnItemClickListener(itemClickListener);
        headHolder.searchLayout.setOnClickListener(this);
        headHolder.hotSearchLayout.setOnItemClickListener(new WebHotSearchLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String url) {
                // A hot search item opens the web activity with its URL, while the search bar
                // opens it without one.
                ActivityWeb.startWithUrl(getContext(),url);
            }
        });
        return headerView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search){
            ActivityWeb.start(getContext());
        }
    }

    @Override
    public View getFooterView() {
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.web_home_layout_footer, null);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFavoriteAdd dialog = new DialogFavoriteAdd(getContext());
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Favorites are reloaded on dismiss whether or not one was added.
                        loadFavorites();
                    }
                });
            }
        });

        return footerView;
    }

    @Override
    public void onCardClick(int position, Object data, AbsCardItemView cardHolder) {
        // Position 0 forwards the favorite to the listener if one is set. The list is reloaded
        // after every click.
        if (position == 0 && itemClickListener != null)
            itemClickListener.onFavoriteClick((WebFavorite) data);
        loadFavorites();
    }

    @Override
    public boolean isHeaderEnabled() {
        return true;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void handleWorkMessage(Message message) {
        listHelper.loadData(null,true);
    }

    @Override
    public void run() {
        // Reads up to 200 favorites off the main thread, then signals the handler. The -1 value is
        // not inspected.
        favoriteList = WebFavoriteService.getFavorites(200);
        workHandler.sendEmptyMessage(-1);
    }

    class ViewHeadHolder{
        CustomTimerView timerView;
        CustomDateView dateView;
        WebGridCardImpl fixedCardView;
        TextView titleText;
        LinearLayout searchLayout;
        WebHotSearchLayout hotSearchLayout;

        ViewHeadHolder(View headerView){
            timerView = headerView.findViewById(R.id.header_timer);
            dateView = headerView.findViewById(R.id.header_date);
            fixedCardView = headerView.findViewById(R.id.card_fixed_web);
            titleText = headerView.findViewById(R.id.tv_title);
            searchLayout = headerView.findViewById(R.id.layout_search);
            hotSearchLayout = headerView.findViewById(R.id.hot_search_layout);
        }
    }

    public void refreshTimeViews(){
        // Does nothing before the header exists; afterwards it re-initialises the date and clock
        // views.
        if (headHolder == null)
            return;
        headHolder.dateView.initLayout();
        headHolder.timerView.initLayout();
    }

    public void setOnItemClickListener(WebGridCardImpl.OnItemClickListener onItemClickListener){
        this.itemClickListener = onItemClickListener;
        // The listener is also stored in the field, so a header built later picks it up in
        // getHeaderView.
        if (headHolder != null) {
            headHolder.fixedCardView.setOnItemClickListener(onItemClickListener);
        }
    }

    public void loadFavorites(){
        // Before setupViews (posted by the list base) there is no handler yet; setupViews loads.
        if (workHandler == null) {
            return;
        }
        new Thread(this).start();
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }
}
