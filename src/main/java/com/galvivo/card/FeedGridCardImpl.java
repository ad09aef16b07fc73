/*
 * Shows a grid of dramas fetched from the hot_recommend topic, and each tile opens the detail
 * player for its drama. bindViews creates the ViewHolder and then calls refresh, which requests
 * page 1 with a page size of 6. On success, refresh rebuilds the grid with one ItemViewHolder per
 * returned drama. bindData does nothing, so the card's content comes only from this request.
 * ItemViewHolder keeps the drama id given to bind and uses it when its tile is tapped.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.RectRelativeLayout;

import java.util.HashMap;

/**
 * Feed卡片展示
 */

public class FeedGridCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
    /**
     * Assigned in bindViews; the success callback in refresh dereferences it, so a response
     * arriving before bindViews has run would throw.
     */
    private ViewHolder holder;
    public FeedGridCardImpl(Context context) {
        super(context);
    }

    public FeedGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View v) {
        // The holder must exist before refresh, because the response callback writes into
        // holder.gridLayout.
        holder = new ViewHolder(v);
        refresh();
    }

    @Override
    public void refresh() {
        // Requests page 1 of the hot_recommend topic with pagesize 6; the loop below adds one tile
        // per returned item and does not cap the count itself.
        HashMap<String,Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("pagesize", 6);
        params.put("topicName", "hot_recommend");
        // Only onSuccess is overridden here; a failed request leaves whatever the grid already
        // shows.
        BirdApiService.getInstance().getTopicDramas(
                params, BirdFormatUtils.cacheControlHeaders()).compose(RxTransformer.schedulers)
                .subscribe(new OnHttpStateListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama o) throws Throwable {
                        // A null response, data or list returns before the grid is cleared, so old
                        // tiles stay; an empty list passes this check and leaves the grid empty.
                        if(o==null||o.getData()==null||o.getData().getList()==null)return;
                        // Each success replaces the item views of the previous one.
                        holder.gridLayout.removeAllViews();
                        for (int i = 0; i < o.getData().getList().size(); i++) {
                            // Each drama gets a freshly inflated tile, which is attached to the
                            // grid and then bound; a null element in the list would throw inside
                            // bind.
                            ItemViewHolder viewHolder = new ItemViewHolder(getContext());
                            holder.gridLayout.addView(viewHolder.itemView);
                            viewHolder.bind(o.getData().getList().get(i));
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_base_card_impl;
    }

    /**
     * Intentionally empty; the card ignores adapter data and loads its own content in refresh.
     */
    @Override
    public void bindData(CardItemData customCardData) {

    }

    /**
     * Caches the title and grid views looked up once from the inflated card layout.
     */
    static class ViewHolder{
        TextView titleView;
        CustomGridView gridLayout;

        ViewHolder(View view){
            titleView=view.findViewById(R.id.tv_title);
            gridLayout=view.findViewById(R.id.grid_layout);
        }
    }

    @Override
    public void onClick(View v) {
        // Requires the clicked view's tag to be an Integer drama id; a null or non-Integer tag
        // throws on the cast.
        ActivityDetailPlayer.start(getContext(), (int) v.getTag());
    }

    /**
     * Wraps one inflated feed_grid_card_item layout and acts as its own click listener, so each
     * tile starts the player with the id it was last bound to.
     */
    static class ItemViewHolder implements View.OnClickListener{
        private View itemView;
        ImageView thumb;
        RoundCoverLayout thumbLayout;
        RectRelativeLayout wrapper;
        TextView nameView,infoView;
        /**
         * Stays -1 until bind runs, so a tap before binding would start the player with -1.
         */
        private int dramaId=-1;

        ItemViewHolder(Context context){
            itemView= LayoutStyleUtils.inflate(context, R.layout.feed_grid_card_item);
            thumb=itemView.findViewById(R.id.iv_thumb);
            thumbLayout=itemView.findViewById(R.id.layout_thumb);
            wrapper=itemView.findViewById(R.id.layout_wrapper);
            nameView=itemView.findViewById(R.id.tv_name);
            infoView=itemView.findViewById(R.id.tv_info);
            itemView.setOnClickListener(this);
        }

        public void bind(DramaBean bean) {
            // Without a cover image, no load is issued and the thumbnail keeps whatever the item
            // layout shows.
            if(bean.getCoverImage()!=null)BirdImageLoader.loadImage(thumb, bean.getCoverImage().getUrl());
            infoView.setText(BirdFormatUtils.describeDrama(bean));
            nameView.setText(bean.getName());

            // thumbLayout receives the whole bean rather than single fields.
            thumbLayout.setDramaBean(bean);
            dramaId=bean.getId();
        }

        @Override
        public void onClick(View v) {
            // Uses the tile's own context, because this static holder has no reference to the
            // enclosing card.
            ActivityDetailPlayer.start(itemView.getContext(), dramaId);
        }
    }
}
