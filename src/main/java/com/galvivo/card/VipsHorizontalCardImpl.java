/*
 * Shows a self-loading row of recommended dramas plus a "more" link that opens the filter screen.
 * Content comes only from a network request for the "vip_recommend" topic, made when the views are
 * bound and again on each refresh; bindData is empty, so adapter data is ignored. Each successful
 * response clears the row and inflates one ItemViewHolder per drama. Each item binds its cover,
 * name, description and the id it opens in the detail player when tapped.
 */
package com.galvivo.card;

import android.content.Context;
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
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.RoundCoverLayout;

import java.util.HashMap;

public class VipsHorizontalCardImpl extends AbsCardItemView implements View.OnClickListener,
        IRefreshInterface{

    private ViewHolder holder;

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        holder.more.setOnClickListener(this);
        // Runs after holder is assigned, because the response handler writes into holder.content.
        refresh();
    }

    @Override
    public void refresh() {
        // Requests page 1 with a page size of 5 for the "vip_recommend" topic.
        HashMap<String,Object> params = new HashMap<>();
        params.put("page",1);
        params.put("pagesize",5);
        params.put("topicName","vip_recommend");

        BirdApiService.getService().getTopicDramas(params,
                BirdFormatUtils.cacheControlHeaders()).compose(RxTransformer.SCHEDULERS)
                .subscribe(new OnHttpStateListener<RespDrama>(){

                    @Override
                    public void onSuccess(RespDrama resp) throws Throwable {
                        // A missing body, data or list keeps whatever items are already on screen.
                        if(resp == null || resp.getData() == null ||
                                resp.getData().getList() == null )
                            return;


                        // Clearing first means repeated refreshes replace the items rather than
                        // append; two responses of 5 items each leave 5 items, not 10.
                        holder.content.removeAllViews();

                        // Each list element is cast to DramaBean and gets its own freshly inflated
                        // item view, added before it is bound.
                        for(int i = 0;i<resp.getData().getList().size();i++){
                            ItemViewHolder itemHolder = new ItemViewHolder(getContext());
                            holder.content.addView(itemHolder.root);
                            itemHolder.bind((DramaBean) resp.getData().getList().get(i));
                        }

                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // A failed request leaves the current row unchanged.
                        return true;
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Opens the filter screen with mode 2 and vodLock set to "true"; only the more label is
        // registered with this listener.
        if(v.getId() == R.id.tv_more){
            HashMap<String,String> params = new HashMap<>();
            params.put("vodLock","true");
            ActivityFilter.start(getContext(),
                    2,params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_horizontal_card_impl;
    }

    /**
     * Intentionally empty: the row fills itself through refresh.
     */
    @Override
    public void bindData(CardItemData data) {

    }

    /**
     * Static holder for one drama item; it inflates its own view and handles its own taps, so it
     * needs no enclosing card.
     */
    public static class ItemViewHolder implements View.OnClickListener{

        public View root;
        ImageView thumb;
        RoundCoverLayout thumbLayout;
        TextView name;
        TextView info;

        /**
         * Stays -1 until bind; a tap before bind passes -1 to the player.
         */
        private int itemId = -1;

        public ItemViewHolder(Context context){
            root = LayoutStyleUtils.inflate(
                    context,
                    R.layout.vips_horizontal_card_item);

            thumb = root.findViewById(R.id.iv_thumb);
            thumbLayout = root.findViewById(R.id.layout_thumb);
            name = root.findViewById(R.id.tv_name);
            info = root.findViewById(R.id.tv_info);
            root.setOnClickListener(this);
        }

        public void bind(DramaBean item){

            // Without a cover image the thumbnail is not reloaded.
            if(item.getCoverImage() != null) {
                BirdImageLoader.loadImage(thumb,
                        item.getCoverImage().getUrl());
            }

            itemId = item.getId();

            info.setText(BirdFormatUtils.describeDrama(item));
            name.setText(item.getName());

            // The round cover layout receives the whole drama bean.
            thumbLayout.setDramaBean(item);
        }

        @Override
        public void onClick(View v) {
            // Takes the context from the tapped view because this static holder keeps no context.
            ActivityDetailPlayer.start(v.getContext(),itemId);
        }
    }

    static class ViewHolder{

        TextView title;
        TextView more;
        LinearLayout content;

        ViewHolder(View root){
            title = root.findViewById(R.id.tv_title);
            more = root.findViewById(R.id.tv_more);
            content = root.findViewById(R.id.layout_content);
        }
    }
}
