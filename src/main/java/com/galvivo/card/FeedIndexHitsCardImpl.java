/*
 * Shows a ranked grid of dramas with four tabs that choose the sort order sent to the drama-list
 * request. bindViews runs first: it wires clicks, sizes the grid for the current style, highlights
 * the second tab and starts the first load. Each tab click stores a new orderBy, calls refresh and
 * restyles the tabs. refresh rebuilds the grid from the response, with one ItemViewHolder per
 * drama carrying its 1-based rank. The "more" link hands the current orderBy to the filter screen.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.RectRelativeLayout;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.HashMap;

/**
 * Description :热播排行
 */
public class FeedIndexHitsCardImpl extends AbsCardItemView implements View.OnClickListener,
        IRefreshInterface {

    /**
     * Created in bindViews; refresh and setTabSelected dereference it, so neither may run before
     * bindViews.
     */
    private ViewHolder viewHolder;
    /**
     * Sort key read by refresh and by the "more" link. The tabs set one of four values; the
     * initial "vod_hits_day" matches the second tab, which bindViews highlights.
     */
    private String orderBy = "vod_hits_day";

    public FeedIndexHitsCardImpl(Context context) {
        super(context);
    }

    public FeedIndexHitsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FeedIndexHitsCardImpl(Context context, AttributeSet attrs, int defStylrAttr) {
        super(context, attrs, defStylrAttr);

    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.moreView.setOnClickListener(this);
        viewHolder.titleTab1.setOnClickListener(this);
        viewHolder.titleTab2.setOnClickListener(this);
        viewHolder.titleTab3.setOnClickListener(this);
        viewHolder.titleTab4.setOnClickListener(this);
        // The same style check in refresh picks the page size, so the grid shape and item count
        // change together.
        if (GCDefaultConst.isHorizontalStyle()) {
            viewHolder.gridLayout.setGridRate(0.8f);
            viewHolder.gridLayout.setRawCount(2);
        } else {
            viewHolder.gridLayout.setGridRate(1.7f);
            viewHolder.gridLayout.setRawCount(3);
        }
        // Reset here so a rebound card starts from the daily ranking, in step with the titleTab2
        // highlight on the next line.
        orderBy = "vod_hits_day";
        setTabSelected(viewHolder.titleTab2);
        refresh();
    }


    /**
     * Intentionally empty: the card ignores card data and fills itself from its own request in
     * refresh.
     */
    @Override
    public void bindData(CardItemData cardData) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_hits_card;
    }


    /**
     * Shows the loading state and requests page 1 sorted by the current orderBy. On success the
     * grid is emptied and refilled, and on error only the loading state is cleared.
     */
    @Override
    public void refresh() {
        viewHolder.stateLayout.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 1);
        // Example: horizontal style asks for 4 dramas, any other style for 6.
        int pagesize = GCDefaultConst.isHorizontalStyle() ? 4 : 6;
        params.put("pagesize", pagesize);
        params.put("orderBy", orderBy);
        BirdApiService.getInstance().getDramaList(params, BirdFormatUtils.cacheControlHeaders())
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpStateListener<RespDrama>() {

                    @Override
                    public void onSuccess(RespDrama drama) throws Throwable {
                        // Loading is hidden before the null checks, so a response without a list
                        // ends loading but leaves the previous grid items on screen.
                        viewHolder.stateLayout.hideLoading();
                        if (null == drama || null == drama.getData() || null == drama.getData()
                                .getList())
                            return;
                        // Cleared before adding so the results of a new tab replace the old ones
                        // instead of appending to them.
                        viewHolder.gridLayout.clearItems();
                        for (int i = 0; i < drama.getData().getList().size(); i++) {
                            // This local viewHolder shadows the field, which is why the next line
                            // reaches the grid through FeedIndexHitsCardImpl.this.
                            ItemViewHolder viewHolder = new ItemViewHolder(getContext());
                            FeedIndexHitsCardImpl.this.viewHolder.gridLayout.addView(viewHolder
                                    .itemView);
                            // Ranks are 1-based: list index 0 is shown as rank 1.
                            viewHolder.bind(drama.getData().getList().get(i), i + 1);
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable e) {
                        // Clears the loading state on failure as well, then returns whatever the
                        // superclass decides about the error.
                        viewHolder.stateLayout.hideLoading();
                        return super.onInterceptError(e);
                    }
                });
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_title_1) {
            orderBy = "vod_hits";
            refresh();
            setTabSelected((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_2) {
            orderBy = "vod_hits_day";
            refresh();
            setTabSelected((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_3) {
            orderBy = "vod_hits_week";
            refresh();
            setTabSelected((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_4) {
            orderBy = "vod_hits_month";
            refresh();
            setTabSelected((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_more) {
            HashMap<String, String> params = new HashMap<>();
            params.put("orderBy", orderBy);
            ActivityFilter.start(getContext(), 5, params);
        }
    }

    /**
     * Resets all four tabs to grey 14sp text with the white drawable, then gives the passed tab
     * red 16sp text and the red underline drawable. If the view is not one of the four tabs, all
     * four stay grey.
     */
    public void setTabSelected(TextDrawableView view) {
        Drawable xml_red_round_line = getContext().getResources().getDrawable(R.drawable
                .xml_red_round_line);
        Drawable round_line_select = getContext().getResources().getDrawable(R.drawable
                .xml_ffffff_round_rect_bg);
        viewHolder.titleTab1.setDrawableBottom(round_line_select);
        viewHolder.titleTab2.setDrawableBottom(round_line_select);
        viewHolder.titleTab3.setDrawableBottom(round_line_select);
        viewHolder.titleTab4.setDrawableBottom(round_line_select);
        viewHolder.titleTab1.setTextColor(getContext().getResources().getColor(R.color
                .color_ff999999));
        viewHolder.titleTab2.setTextColor(getContext().getResources().getColor(R.color
                .color_ff999999));
        viewHolder.titleTab3.setTextColor(getContext().getResources().getColor(R.color
                .color_ff999999));
        viewHolder.titleTab4.setTextColor(getContext().getResources().getColor(R.color
                .color_ff999999));
        viewHolder.titleTab1.setTextSize(14f);
        viewHolder.titleTab2.setTextSize(14f);
        viewHolder.titleTab3.setTextSize(14f);
        viewHolder.titleTab4.setTextSize(14f);
        view.setTextColor(getContext().getResources().getColor(R.color.colorRed));
        view.setTextSize(16f);
        view.setDrawableBottom(xml_red_round_line);
    }

    /**
     * One ranked grid cell. It inflates its own layout, shows one drama with its rank badge and
     * opens that drama's player page when tapped.
     */
    static class ItemViewHolder implements View.OnClickListener {

        ImageView thumbView;
        RoundCoverLayout thumbLayout;
        TextView nameView;
        TextView infoView;
        RectRelativeLayout wrapperLayout;
        TextView rankView;
        private View itemView;
        /**
         * Stays -1 until bind runs, so a tap before binding starts the player with -1.
         */
        private int dramaId = -1;

        ItemViewHolder(Context context) {
            itemView = LayoutStyleUtils.inflate(context, R.layout.feed_grid_hits_card_item);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            thumbLayout = itemView.findViewById(R.id.layout_thumb);
            wrapperLayout = itemView.findViewById(R.id.layout_wrapper);
            nameView = itemView.findViewById(R.id.tv_name);
            infoView = itemView.findViewById(R.id.tv_info);
            rankView = itemView.findViewById(R.id.tv_rank_msg);
            itemView.setOnClickListener(this);
        }

        /**
         * `rand` is the 1-based rank. Ranks 1 to 3 get their own badge backgrounds and every other
         * rank shares one. For example, rand 1 uses icon_rank_bg_1 and rand 5 uses icon_rank_bg.
         */
        public void bind(DramaBean drama, int rand) {


            // A drama without a cover image skips loading, so the thumbnail keeps its layout
            // default.
            if (drama.getCoverImage() != null)
                BirdImageLoader.loadImage(thumbView, drama.getCoverImage().getUrl());
            infoView.setText(BirdFormatUtils.describeDrama(drama));
            nameView.setText(drama.getName());
            thumbLayout.setDramaBean(drama);
            dramaId = drama.getId();
            rankView.setText(String.valueOf(rand));
            if (rand == 1) {
                rankView.setBackgroundResource(R.mipmap.icon_rank_bg_1);
            } else if (rand == 2) {
                rankView.setBackgroundResource(R.mipmap.icon_rank_bg_2);
            } else if (rand == 3) {
                rankView.setBackgroundResource(R.mipmap.icon_rank_bg_3);
            } else {
                rankView.setBackgroundResource(R.mipmap.icon_rank_bg);
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the id stored by the most recent bind.
            ActivityDetailPlayer.start(itemView.getContext(), dramaId);

        }
    }

    /**
     * Looks up the card's views once, when bindViews runs.
     */
    static class ViewHolder {

        TextDrawableView titleTab1;
        TextDrawableView titleTab2;
        TextDrawableView titleTab3;
        TextDrawableView titleTab4;
        LinearLayout tabLayout;
        CustomGridView gridLayout;
        StatefulLayout stateLayout;
        TextView moreView;

        ViewHolder(View view) {
            titleTab1 = view.findViewById(R.id.tv_title_1);
            titleTab2 = view.findViewById(R.id.tv_title_2);
            titleTab3 = view.findViewById(R.id.tv_title_3);
            titleTab4 = view.findViewById(R.id.tv_title_4);
            tabLayout = view.findViewById(R.id.ll_title);
            gridLayout = view.findViewById(R.id.grid_layout);
            stateLayout = view.findViewById(R.id.card_state);
            moreView = view.findViewById(R.id.tv_more);
        }
    }
}
