/*
 * Shows up to 100 browsing history entries in a vertical list built from local data. loadHistory
 * reads them on a new thread, then posts message -1 to workHandler. handleWorkMessage then asks
 * the list helper to reload, and parseCards turns the stored histories into type 24 cards.
 * setupViews must run before loadHistory because it creates workHandler.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.base.IBaseEventInterface;
import com.galvivo.bird.R;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.utils.WorkHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * desc: 浏览历史
 */

public class WebHistoryLayout extends BaseListLayout implements WorkHandler.IWorkHandler,Runnable {


    /**
     * Written by run on a worker thread and read by parseCards after the handler message triggers
     * the reload.
     */
    private List<WebHistory> histories;
    private WorkHandler workHandler;
    private IBaseEventInterface cardEventListener;

    public WebHistoryLayout(Context context) {
        super(context);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {
        workHandler = new WorkHandler(this);
        loadHistory();
    }

    public void setOnCardEventListener(IBaseEventInterface listener) {
        this.cardEventListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_history_layout;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public void onCardClick(int position, Object data, AbsCardItemView cardHolder) {
        super.onCardClick(position, data, cardHolder);
        // Position 0 posts a type-0 WebEvent carrying the entry's site URL, and
        // FragmentWeb.onWebEvent loads it.
        if (position == 0){
            // 分发事件,通知打开该地址
            WebEvent event = new WebEvent(0);
            event.url = ((WebHistory)data).getSiteUrl();
            EventBus.getDefault().post(event);
        }
        if (cardEventListener != null) {
            cardEventListener.onEvent(position, data, cardHolder);
        }
        // The list is reloaded after every click, whatever the listener did.
        loadHistory();
    }

    @Override
    public List<CardItemData> parseCards(String resData) {
        List<CardItemData> cardItemDatas = new ArrayList<>();
        // 构建本地数据
        for (int i = 0; i < histories.size(); i++) {
            CardItemData ci = new CardItemData();
            ci.setType(24);
            ci.setData(histories.get(i));
            cardItemDatas.add(ci);
        }
        return cardItemDatas;
    }

    public void loadHistory(){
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

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public boolean isFooterEnabled() {
        return false;
    }

    @Override
    public void run() {
        // The database read happens off the main thread. handleWorkMessage does not inspect the -1
        // value.
        histories = WebHistoryService.getHistory(100);
        workHandler.sendEmptyMessage(-1);
    }

    @Override
    public void handleWorkMessage(Message message) {
        listHelper.loadData(null,true);
    }
}
