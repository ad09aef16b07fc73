/*
 * Shows a titled grid of live rooms for one topic and pages through them from the server. bindData
 * takes a TopicListBean, builds a fresh two-column CustomGridView and sets the page size to
 * maxLines×2. refresh then requests that page of rooms for the topic's comma-separated ids and
 * replaces the grid's cards with new LiveRoomCardImpl views. The refresh button advances the page,
 * and the loading flag blocks a second request while one is in flight.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 动态直播间列表
 *
 */
public class LiveRoomDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
    private ViewHolder viewHolder;
    private ConfigIndexTopics.TopicListBean topicList;
    private String configKey;

    private CustomGridView gridView;
    /**
     * Rooms per page, 6 by default and replaced in bindData.
     */
    private int pageSize = 6;
    /**
     * One-based page number, wrapped back to 1 once it passes the last page.
     */
    private int page = 1;
    /**
     * True from the start of a request until its success or failure callback.
     */
    private boolean loading = false;


    public LiveRoomDynamicCardImpl(Context context) {
        super(context);
    }

    public LiveRoomDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder = new ViewHolder(itemView);
        viewHolder.refresh.setOnClickListener(this);
        // No topic is bound yet at this point, so refresh returns at once. The card stays hidden
        // until bindData makes it visible.
        refresh();
        setVisibility(GONE);
    }

    @Override
    public void refresh() {
        // There is nothing to request without topic ids.
        if (topicList == null || topicList.getList() == null || topicList.getList().isEmpty())
            return;
        HashMap params = new HashMap<>();
        if (topicList.getList() != null) {
            // 超过总页数时回到第一页
            int size = topicList.getList().split(",").length;
            // The page count is the number of ids divided by pageSize, rounded up. For example, 7
            // ids with pageSize 6 give 2 pages, so page 3 wraps back to 1.
            if (page > (size / pageSize + (size % pageSize == 0 ? 0 : 1))) {
                page = 1;
            }
        } else
            page = 1;
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("ids", topicList.getList());
        loading = true;
        // The request carries cache-control headers from BirdFormatUtils, and
        // RxTransformer.DEFAULT is applied before subscribing.
        BirdApiService.getApi().getLiveRooms(
                params, BirdFormatUtils.cacheControlHeaders())
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpStateListener<RespRoomWrapper>() {
                    @Override
                    public void onSuccess(RespRoomWrapper data) throws Throwable {
                        // Cleared first so that an empty response still lets the next refresh run.
                        loading = false;
                        if (data == null || data.getData() == null) return;
                        addCards(data.getData());
                        // The card becomes visible only after a successful response with data; a
                        // failure hides it.
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        setVisibility(GONE);
                        loading = false;
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_refresh) {
            if (loading) return;
            // Ignored while a request is pending, so the page advances at most once per response.
            page++;
            refresh();
        }

    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.live_grid_dynamic_card_impl;
    }

    private void addCards(List<RespRoomWrapper.DataBean> cards) {
        // Existing cards are removed, so each page replaces the previous one instead of adding to
        // it.
        gridView.removeAllViews();
        for (int i = 0; i < cards.size(); i++) {
            AbsCardItemView card = new LiveRoomCardImpl(getContext());
            // Each room is wrapped in a CardItemData and bound at once.
            card.bindData(new CardItemData(cards.get(i)));
            gridView.addView(card);
        }
    }

    @Override
    public void bindData(CardItemData item) {
        topicList = (ConfigIndexTopics.TopicListBean) item.getData();
        if (topicList == null || topicList.getList() == null || topicList.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        viewHolder.title.setText(topicList.getName());
        // A new grid for each binding replaces the old one in the wrapper, so rooms from a
        // previous topic disappear. refresh needs this grid to exist.
        gridView = new CustomGridView(getContext());
        gridView.setGridRate(0.82f);
        gridView.setRawCount(2);
        // The grid has two columns, so maxLines rows hold maxLines×2 rooms; for example, 3 lines
        // give a pageSize of 6.
        pageSize = topicList.getMaxLines() * 2;
        viewHolder.wrapper.removeAllViews();
        viewHolder.wrapper.addView(gridView);
        setVisibility(VISIBLE);
    }

    static class ViewHolder {
        TextView title;
        TextView refresh;
        FrameLayout wrapper;

        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_title);
            refresh = view.findViewById(R.id.tv_refresh);
            wrapper = view.findViewById(R.id.layout_wrapper);
        }
    }


}
