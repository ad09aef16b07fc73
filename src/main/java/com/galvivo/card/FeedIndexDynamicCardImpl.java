/*
 * Shows one configurable topic card: bindData reads a topic bean, builds a container that matches
 * its style, and refresh then requests one page of dramas for the topic's comma-separated id list.
 * The response fills that container with item views: a grid for styles 0–2, a horizontal scroll
 * row for 3–4, or a carousel for 5–6. The refresh button moves to the next page and wraps back to
 * the first after the last one. The "more" buttons open the full topic list. The loading flag is
 * shared by the click handler and the request callbacks, so a page turn is ignored while a request
 * is in flight.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;

/**
 * 动态卡片
 */
public class FeedIndexDynamicCardImpl extends AbsCardItemView implements View.OnClickListener,
        IRefreshInterface {

    /**
     * When non-empty, the "more" click opens the topic list by this key instead of by topicBean;
     * the wrapper card sets it through setConfigKey.
     */
    private String configKey;

    /**
     * Set by bindData; its id list is sent as vodIds, and its style picks the container at bind
     * time and the fill method when results arrive.
     */
    private ConfigIndexTopics.TopicListBean topicBean;

    //  获取最大数量
    private int pageSize = 6;
    /**
     * One-based page index; the refresh button increments it, and refresh resets it to 1 once it
     * passes the last page.
     */
    private int page = 1;

    /**
     * Created in bindData only for styles 0–2 and filled by addGridItems.
     */
    private CustomGridView gridView;

    private ViewHolder viewHolder;

    /**
     * Created in bindData only for styles 3 and 4 and filled by addHorizontalItems.
     */
    private LinearLayout linearContainer;

    /**
     * Created in bindData only for styles 5 and 6 and handed the whole response by bindCard4.
     */
    private FeedIndexDynamicItemViewCard4 card4View;

    public FeedIndexDynamicCardImpl(Context context) {
        super(context);
    }

    public FeedIndexDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        // Both "more" views and the refresh view share this card's onClick. The refresh call at
        // the end sends no request if topicBean is still unbound.
        viewHolder = new ViewHolder(view);
        viewHolder.moreView.setText("\u67e5\u770b\u66f4\u591a");
        viewHolder.moreView2.setText("\u67e5\u770b\u66f4\u591a");
        viewHolder.moreView.setOnClickListener(this);
        viewHolder.moreView2.setOnClickListener(this);
        viewHolder.refreshView.setOnClickListener(this);

        refresh();
    }

    @Override
    public void refresh() {

        // Without a non-empty id list there is nothing to page through, so no request is made.
        if (topicBean == null || topicBean.getList() == null || topicBean.getList().isEmpty()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();

        if (topicBean.getList() != null) {
            // The page count is the id count divided by pageSize, rounded up. For example, 7 ids
            // with pageSize 6 give 2 pages, so page 3 resets to 1.
            String[] pagesy = topicBean.getList().split(",");

            //  超过总页数时回到第一页
            if (page > pagesy.length / pageSize + (pagesy.length % pageSize == 0 ? 0 : 1)) {
                page = 1;
            }
        } else {
            page = 1;
        }

        map.put("page", page);
        map.put("pagesize", pageSize);
        map.put("vodIds", topicBean.getList());

        // Cleared by both callbacks; while it is true, onClick ignores refresh clicks, so only one
        // page request runs at a time.
        loading = true;
        BirdApiService.getApi().requestDramaList(map, BirdFormatUtils.cacheControlHeaders())
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpStateListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama respDrama) throws Throwable {
                        loading = false;
                        // A response missing its data or list leaves the current items and
                        // visibility untouched.
                        if (respDrama == null || respDrama.getData() == null
                                || respDrama.getData().getList() == null) {
                            return;
                        }
                        // These cases must match the containers built in bindData, because each
                        // fill method writes into the view created there for the same style.
                        switch (topicBean.getStyle()) {
                            case 0:
                            case 1:
                            case 2:
                                addGridItems(respDrama.getData());
                                break;
                            case 3:
                            case 4:
                                addHorizontalItems(respDrama.getData());
                                break;
                            case 5:
                            case 6:
                                bindCard4(respDrama);
                                break;
                        }

                        setVisibility(VISIBLE);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // A failed request hides the whole card rather than showing stale or empty
                        // content.
                        setVisibility(GONE);
                        loading = false;
                        return true;
                    }
                });
    }

    private boolean loading = false;

    @Override
    public void onClick(View v) {
        // Only the refresh view pages; any other clicked view is one of the two "more" views.
        if (v.getId() == R.id.tv_refresh) {
            //  换一批
            if (loading) {
                return;
            }
            // Stepping past the last page is allowed here because refresh wraps page back to 1
            // before sending it.
            page++;
            refresh();
            return;
        }
        if (!TextUtils.isEmpty(configKey)) {
            //  根据配置加载
            ActivityTopicMovieList.startWithConfigKey(getContext(),
                    configKey, topicBean.getName()
            );

        } else {
            ActivityTopicMovieList.startWithTopic(getContext(),
                    topicBean, topicBean.getName()
            );

        }
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_dynamic_card_impl;
    }

    /**
     * Clears the previous page first, so each response replaces the grid instead of adding to it.
     * The item class is chosen per style, one view per drama.
     */
    private void addGridItems(RespDrama.DataBean bean) {
        gridView.removeAllViews();
        for (int i = 0; i < bean.getList().size(); i++) {
            AbsCardItemView itemView;
            switch (topicBean.getStyle()) {
                case 0:
                default:
                    itemView = new FeedIndexDynamicItemViewCard0(getContext());
                    break;
                case 1:
                    itemView = new FeedIndexDynamicItemViewCard1(getContext());
                    break;
                case 2:
                    itemView = new FeedIndexDynamicItemViewCard2(getContext());
                    break;
            }

            // The item is attached to the grid before its data is bound.
            gridView.addView(itemView);
            itemView.bindData(new CardItemData(bean.getList().get(i)));
        }
    }

    private void addHorizontalItems(RespDrama.DataBean bean) {
        linearContainer.removeAllViews();
        for (int i = 0; i < bean.getList().size(); i++) {
            AbsCardItemView itemView;
            if (topicBean.getStyle() == 3) {
                itemView = new MovieItemCardOfPortraitImpl(getContext());
            } else {
                itemView = new MovieItemCardOfHorizonImpl(getContext());
            }
            // Style 3 uses portrait items 140 × density wide; style 4 uses landscape items 170 ×
            // density wide. The height -1 is MATCH_PARENT, so items fill the row's height.
            linearContainer.addView(itemView, new LinearLayout.LayoutParams(
                    topicBean.getStyle() == 3 ? 140 * density : 170 * density, -1));
            itemView.bindData(new CardItemData(bean.getList().get(i)));
        }
    }

    private void bindCard4(RespDrama respDrama) {
        card4View.bindData(new CardItemData(respDrama));
    }

    @Override
    public void bindData(CardItemData data) {

        // The data must hold a TopicListBean; any other type fails the cast.
        topicBean = (ConfigIndexTopics.TopicListBean) data.getData();

        // A topic without ids would never load, so the card is hidden at once.
        if (topicBean == null || topicBean.getList() == null || topicBean.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }

        viewHolder.titleView.setText(topicBean.getName());
        // A new bind replaces the content of the previous one.
        viewHolder.wrapper.removeAllViews();

        // pageSize becomes maxLines times the number of columns. For example, style 0 with
        // maxLines 2 gives 2 × 3 = 6 items per page.
        switch (topicBean.getStyle()) {
            case 0:
                gridView = new CustomGridView(getContext());
                gridView.setGridRate(1.8f);
                gridView.setRawCount(3);
                pageSize = topicBean.getMaxLines() * 3;
                viewHolder.wrapper.addView(gridView);
                setMoreStyle(false);
                break;
            case 1:
                gridView = new CustomGridView(getContext());
                gridView.setGridRate(1.21f);
                gridView.setRawCount(2);
                pageSize = topicBean.getMaxLines() * 2;
                viewHolder.wrapper.addView(gridView);
                setMoreStyle(false);
                break;
            case 2:
                gridView = new CustomGridView(getContext());
                gridView.setGridRate(0.82f);
                gridView.setRawCount(2);
                pageSize = topicBean.getMaxLines() * 2;

                viewHolder.wrapper.addView(gridView);

                setMoreStyle(false);
                break;
            case 3:
            case 4:
                // Clipping is turned off on this card, the row and the scroll view, so items can
                // draw outside their parents' bounds.
                setClipToPadding(false);
                setClipChildren(false);
                //  横向卡片
                linearContainer = new LinearLayout(getContext());
                linearContainer.setOrientation(LinearLayout.HORIZONTAL);
                linearContainer.setClipToPadding(false);
                linearContainer.setClipChildren(false);
                linearContainer.setPadding(14 * density, 0, 0, 0);

                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
                horizontalScrollView.setClipToPadding(false);
                horizontalScrollView.setClipChildren(false);
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                horizontalScrollView.addView(linearContainer, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
                ));
                horizontalScrollView.setOverScrollMode(OVER_SCROLL_ALWAYS);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                // The negative margins let the scroll view extend 10 × density past the wrapper on
                // each side.
                params.setMargins(-10 * density, 0, -10 * density, 0);

                viewHolder.wrapper.addView(horizontalScrollView,
                        params);
                setMoreStyle(true);
                break;
            case 5:
            case 6:
                setClipToPadding(false);
                setClipChildren(false);
                card4View = new FeedIndexDynamicItemViewCard4(getContext());
                card4View.setClipToPadding(false);
                card4View.setClipChildren(false);
                // Style 6 selects the landscape carousel and style 5 the portrait one. This is set
                // before any data is bound, because the carousel reads it when creating items.
                card4View.setCardStyle(topicBean.getStyle() == 6);
                LinearLayout.LayoutParams card4Params = new LinearLayout.LayoutParams(-1, -2);
                card4Params.setMargins(-10 * density, 0, -10 * density, 0);

                viewHolder.wrapper.addView(card4View,
                        card4Params);
                setMoreStyle(true);
                break;
            default:
                // An unknown style hides the card and builds no container, so refresh results are
                // not placed anywhere.
                setVisibility(GONE);
                return;
        }

        setVisibility(VISIBLE);
    }

    /**
     * Caches the header and wrapper views found once in bindViews.
     */
    static class ViewHolder {
        TextView titleView;
        TextView moreView;
        TextView moreView2;
        TextView refreshView;
        FrameLayout wrapper;

        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            moreView = view.findViewById(R.id.tv_more);
            moreView2 = view.findViewById(R.id.tv_more_2);
            refreshView = view.findViewById(R.id.tv_refresh);
            wrapper = view.findViewById(R.id.layout_wrapper);
        }
    }

    /**
     * Styles 3–6 pass true: the top "more" and refresh views are hidden and only the second "more"
     * view is shown. Grid styles show the reverse.
     */
    protected void setMoreStyle(boolean toBottom) {
        viewHolder.moreView.setVisibility(toBottom ? GONE : VISIBLE);
        viewHolder.refreshView.setVisibility(toBottom ? GONE : VISIBLE);
        viewHolder.moreView2.setVisibility(toBottom ? VISIBLE : GONE);

    }
}
