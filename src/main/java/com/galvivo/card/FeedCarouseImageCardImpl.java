/*
 * Carousel image card. bindData loads the item's cover with a background-colour placeholder and
 * stores the item id as the image's tag. Tapping the image reads that tag back, takes the text
 * before the first comma and opens the detail player for that number.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.RoundCoverLayout;

/**
 * 封装轮播切换的布局
 */
public class FeedCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {
    public FeedCarouseImageCardImpl(Context context) {
        super(context);
    }

    public FeedCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        // Only the image takes clicks, not the whole card.
        holder.thumb.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.carouse_image_view_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // Null data leaves the previous image and tag in place.
        if(data == null || data.getData() == null) {
            return;
        }
        ConfigIndexCarousel.ListBean bean = (ConfigIndexCarousel.ListBean) data.getData();
        if(bean == null) {
            return;
        }

        BirdImageLoader.loadImageWithPlaceholder(holder.thumb, bean.getCover(), R.color.color_bg);
        // The tag carries the id from bind to onClick, which reads it back as a String.
        holder.thumb.setTag(bean.getId());
        // The cover layout is given no drama for carousel items.
        holder.coverLayout.setDramaBean(null);
    }

    @Override
    public void onClick(View v) {
        String desc = (String) v.getTag();

        // A null or empty tag ends the tap with no action.
        if(TextUtils.isEmpty(desc)) {
            return;
        }
        try {
            // For example, a tag of "12,abc" splits into "12" and "abc", and drama 12 is opened.
            String[] parts = desc.split(",");

            ActivityDetailPlayer.start(getContext(), Integer.parseInt(parts[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static class ViewHolder {
        ImageView thumb;
        RoundCoverLayout coverLayout;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            coverLayout = view.findViewById(R.id.layout_thumb);
        }
    }

    private ViewHolder holder;

    protected int dramaId = -1;

}
