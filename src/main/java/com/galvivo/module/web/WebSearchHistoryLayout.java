/*
 * Displays up to 100 saved web search keywords as a vertical list under an inflated header, with
 * refresh and load-more turned off. loadHistory runs the database query on a new thread (this
 * class's run), stores the result in histories, then messages WorkHandler. handleWorkMessage asks
 * the list helper to rebuild, so parseCards reads histories only after the query has filled it.
 * Clicking a card posts a WebEvent with its keyword when the view type is 0, and any click
 * re-queries the list.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.db.WebSearchHistory;
import com.galvivo.db.service.WebSearchHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.utils.WorkHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebSearchHistoryLayout extends BaseListLayout implements Runnable, WorkHandler.IWorkHandler{

    /**
     * Created in setupViews; until then loadHistory does nothing, because the worker thread
     * reports back through it.
     */
    private WorkHandler workHandler;
    /**
     * Written by the worker thread and read by parseCards after the handler message arrives; null
     * until the first query finishes.
     */
    private List<WebSearchHistory> histories;

    public WebSearchHistoryLayout(Context context) {
        super(context);
    }

    public WebSearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {
        // Has to exist before loadHistory runs, because run sends its completion message through
        // it.
        workHandler = new WorkHandler(this);
        loadHistory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_search_history_layout;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public List<CardItemData> parseCards(String data) {
        List<CardItemData> datas = new ArrayList<>();
        for (int i = 0; i < histories.size(); i++) {
            CardItemData item=new CardItemData();
            item.setType(26);
            // The card data is the WebSearchHistory entity itself, which onCardClick casts back.
            item.setData(histories.get(i));
            datas.add(item);
        }
        return datas;
    }

    public void loadHistory(){
        // Before setupViews (posted by the list base) there is no handler yet; setupViews loads.
        if (workHandler == null) {
            return;
        }
        // Each call starts a new thread, so overlapping calls each query and each trigger their
        // own rebuild.
        new Thread(this).start();
    }

    @Override
    public void onCardClick(int viewType, Object data, AbsCardItemView abs) {
        super.onCardClick(viewType, data, abs);
        switch (viewType){
            case 0:
                WebEvent event = new WebEvent(0);
                event.url = ((WebSearchHistory)data).getKeyword();
                EventBus.getDefault().post(event);
                break;
        }
        // Runs after any card click, whatever the view type, re-querying the stored history.
        loadHistory();
    }

    @Override
    public View getHeaderView() {
        // Inflated with no parent, so root layout params declared in the XML are not applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_web_history_header,null);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
    }

    @Override
    public void run() {
        // Runs off the UI thread; at most 100 entries are requested.
        histories = WebSearchHistoryService.getSearchHistory(100);
        // The message carries nothing; handleWorkMessage reloads on any message.
        workHandler.sendEmptyMessage(-1);
    }

    @Override
    public void handleWorkMessage(Message msg) {
        // Local load with no payload; parseCards builds the cards from histories.
        listHelper.loadData(null,true);
    }
}
