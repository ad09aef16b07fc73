/*
 * Shows hot search keywords as cards in a horizontal staggered grid with two rows. The keywords
 * come from the global config key config.web.hotkey, with built-in defaults as the fallback.
 * setupViews reads the words into hotWords and then asks the list helper for a local load, and
 * parseCards builds the cards from that list, so the words must be read before loading. Clicking a
 * card of view type 0 posts a WebEvent carrying the word on the default EventBus and then tells
 * the optional click listener.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.event.WebEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.GCDefaultConst;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebHotSearchLayout extends BaseListLayout {

    private OnItemClickListener itemClickListener;
    private List<String> hotWords;

    public interface OnItemClickListener {
        public void onItemClick(String item);
    }

    public WebHotSearchLayout(Context context) {
        super(context);
    }

    public WebHotSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHotSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {
        // Read before loadData below, because parseCards walks this list and has nothing else to
        // build cards from.
        hotWords = GlobalConfig.getInstance().getList("config.web.hotkey", String.class, GCDefaultConst.getHotKeywords());
        // No payload is passed; parseCards ignores its argument and builds the cards from hotWords
        // alone.
        listHelper.loadData(null, true);
    }


    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_hot_search_layout;
    }


    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItemData> parseCards(String data) {

        List<CardItemData> datas = new ArrayList<>();

        for(int i = 0;i < hotWords.size();i++) {
            // Each keyword becomes one card of type 27 whose data is the word itself, in config
            // order; duplicate words give duplicate cards.
            datas.add(new CardItemData(27, hotWords.get(i)));
        }

        return datas;
    }

    @Override
    public void onCardClick(int viewType, Object data, AbsCardItemView abs) {
        super.onCardClick(viewType, data, abs);

        switch (viewType) {
            case 0:
                WebEvent event = new WebEvent(0);
                // The card data is the keyword string set in parseCards.
                event.url = (String)data;
                EventBus.getDefault().post(event);

                // The listener is optional; the event has already been posted whether or not one
                // is set.
                if(itemClickListener!=null) {
                    itemClickListener.onItemClick(event.url);
                }
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener lsnr) {
        itemClickListener = lsnr;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two spans laid out horizontally give two rows of keywords that scroll sideways.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
    }
}
