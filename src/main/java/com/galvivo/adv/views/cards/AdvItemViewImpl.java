/*
 * Renders one ad item as a card in an adapter, loading its picture and reporting taps. bindViews
 * caches the image view, and bindData stores the item and loads its picture. A tap reports the
 * click before passing the item on through dispatchEvent with event code 1.
 */
package com.galvivo.adv.views.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

public class AdvItemViewImpl extends AbsCardItemView implements View.OnClickListener{

    static class ViewHolder {
        ImageView picView;

        ViewHolder(View view) {
            picView = view.findViewById(R.id.iv_pic);
        }
    }

    private ViewHolder holder;
    private AdvItemModel item;

    public AdvItemViewImpl(Context context) {
        super(context);
    }

    public AdvItemViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvItemViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_item_view_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // Null data returns early, so the previously bound item and click listener stay in place.
        if (data == null || data.getData() == null) {
            return;
        }

        item = (AdvItemModel) data.getData();
        AdvImageLoader.loadImage(holder.picView, item.getAdPic());
        // The listener is attached only after a successful bind, so a card that was never bound
        // with data gets no click handling from this class.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        AdStatisticHelper.getStatisticInterface().reportClick(item);
        dispatchEvent(1, item);
    }

    @Override
    public View getView() {
        return this;
    }
}
