/*
 * Card that shows one category's name and cover image. A tap opens the filter screen through
 * ActivityFilter.start, with the category id passed as the "typeId" extra. bindData keeps the
 * whole item so that onClick can read the category later, and taps before any binding are ignored.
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
import com.galvivo.module.ActivityFilter;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;

import java.util.HashMap;

public class ChannelItemCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder holder;
    private CardItemData itemData;

    public ChannelItemCardImpl(Context context) {
        super(context);
    }

    public ChannelItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        // The listener is attached to the inflated view passed in rather than to the card, so taps
        // are caught on that root.
        view.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_item_card_impl;
    }

    @Override
    public void onClick(View v) {

        if (itemData == null) {
            return;
        }

        // The item data must be a RespCategory; any other type throws ClassCastException here.
        RespCategory category = (RespCategory) itemData.data;

        HashMap<String, String> extra = new HashMap<>();
        // The extras map holds strings, so the id is turned into text by concatenation; an id of
        // 12 becomes "12".
        extra.put("typeId", category.getId() + "");

        ActivityFilter.start(getContext(), 1, extra);
    }

    @Override
    public void bindData(CardItemData cardItemData) {

        this.itemData = cardItemData;

        // The image is loaded from the category's converUrl as the getter names it.
        RespCategory category = (RespCategory) cardItemData.data;

        holder.nameView.setText(category.getName());
        BirdImageLoader.loadImage(holder.thumbView, category.getConverUrl());

    }

    static class ViewHolder {

        ImageView thumbView;
        RectRelativeLayout wrapperLayout;
        TextView nameView;

        public ViewHolder(View view) {

            thumbView = view.findViewById(R.id.iv_thumb);
            wrapperLayout = view.findViewById(R.id.layout_wrapper);
            nameView = view.findViewById(R.id.tv_name);

        }
    }
}
