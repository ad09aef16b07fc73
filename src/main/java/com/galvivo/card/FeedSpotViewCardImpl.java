/*
 * Shows one drama from the card data as a cover image with a name and a summary line. Tapping the
 * card opens that drama's player page using the id saved by the last bind.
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
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RectRelativeLayout;

/**
 * Description :聚焦
 */
public class FeedSpotViewCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * -1 until a bind with data runs. Protected, so subclasses can read or replace the id the
     * click uses.
     */
    protected int dramaId = -1;

    public FeedSpotViewCardImpl(Context context) {
        super(context);
    }

    public FeedSpotViewCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FeedSpotViewCardImpl(Context context, AttributeSet attrs, int defStylrAttr) {
        super(context, attrs, defStylrAttr);

    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        // The listener goes on the inflated root view, so the whole card is the tap target.
        view.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_spot_view_impl;
    }

    @Override
    public void bindData(CardItemData cardData) {
        // With no data the method returns at once, so the views and dramaId keep whatever an
        // earlier bind set.
        if (cardData.data == null)
            return;
        DramaBean drama = (DramaBean) cardData.data;
        // Without a cover image the thumbnail is left unchanged, which after a rebind can still
        // show the previous drama's cover.
        if (drama.getCoverImage() != null)
            BirdImageLoader.loadImage(viewHolder.thumbView, drama.getCoverImage().getUrl());

        viewHolder.infoView.setText(BirdFormatUtils.describeDrama(drama));
        viewHolder.nameView.setText(drama.getName());
        viewHolder.thumbLayout.setDramaBean(drama);
        dramaId = drama.getId();
    }

    @Override
    public void onClick(View v) {
        // Opens the player with the id from the last successful bind, or -1 if none.
        ActivityDetailPlayer.start(getContext(), dramaId);
    }

    static class ViewHolder {
        ImageView thumbView;
        RoundCoverLayout thumbLayout;
        TextView nameView;
        TextView infoView;
        RectRelativeLayout wrapperLayout;

        ViewHolder(View view) {
            thumbView = view.findViewById(R.id.iv_thumb);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            wrapperLayout = view.findViewById(R.id.layout_wrapper);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);

        }
    }
}
