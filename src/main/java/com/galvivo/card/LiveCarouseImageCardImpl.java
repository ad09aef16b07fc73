/*
 * Shows one live-room carousel image. bindData stores the room's id string as the image's tag, and
 * onClick reads it back to open the live room for the first id in that string. The cover layout is
 * reset to no drama on every binding.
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
import com.galvivo.module.live.ActivityLive;
import com.galvivo.net.data.ConfigRoomCarousel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.RoundCoverLayout;

/**
 * 直播轮播图
 */
public class LiveCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {
    protected int position = -1;
    private ViewHolder viewHolder;


    public LiveCarouseImageCardImpl(Context context) {
        super(context);
    }

    public LiveCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder = new ViewHolder(itemView);
        viewHolder.thumb.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.carouse_image_view_impl;
    }

    @Override
    public void bindData(CardItemData item) {
        // Returns quietly when the item or its payload is missing.
        if (item == null || item.getData() == null) return;
        ConfigRoomCarousel.ListBean listBean = (ConfigRoomCarousel.ListBean) item.getData();
        if (listBean == null) return;
        // R.color.color_bg is shown as a placeholder while the cover loads.
        BirdImageLoader.loadImageWithPlaceholder(viewHolder.thumb, listBean.getCover(), R.color.color_bg);
        // The tag carries the id from binding to click, so the card keeps no bean field.
        viewHolder.thumb.setTag(listBean.getId());
        // Passing null clears any drama a previous binding set on the cover layout.
        viewHolder.thumbLayout.setDramaBean(null);
    }

    @Override
    public void onClick(View v) {
        // The tag is read as a String; a null or empty value means there is no id, and the tap is
        // ignored.
        String param = (String) v.getTag();
        if (TextUtils.isEmpty(param)) return;
        try {
            // Only the first comma-separated value is used, so "12,34" opens room 12. A
            // non-numeric value throws NumberFormatException, which is caught and printed.
            String[] ids = param.split(",");
            ActivityLive.startById(getContext(), Integer.parseInt(ids[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static class ViewHolder {
        ImageView thumb;
        RoundCoverLayout thumbLayout;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            thumbLayout = view.findViewById(R.id.layout_thumb);
        }
    }
}
