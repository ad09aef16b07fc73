/*
 * Shows one purchasable product with its name, info and price in 元, and mirrors the card's
 * selected state onto an inner layout and a tips label. bindData keeps the RespProduct so that
 * getProductModel returns the product currently shown. setSelected uses the holder, so bindViews
 * must have run first.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.BirdFormatUtils;

public class VipsItemCardImpl extends AbsCardItemView {

    private ViewHolder holder;
    private RespProduct product;

    public VipsItemCardImpl(Context context) {
        super(context);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_item_card_impl;
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so isSelected() returns the new state; the tips label shows only while
        // the card is selected.
        super.setSelected(selected);
        holder.content.setSelected(isSelected());
        holder.tips.setVisibility(isSelected() ?
                VISIBLE : GONE);
    }

    @Override
    public void bindData(CardItemData data) {
        // The card data itself must be non-null; a null payload keeps the previous product and its
        // text.
        if(data.getData() != null){
            product = (RespProduct)data.data;
            holder.info.setText(product.getInfo());
            holder.name.setText(product.getName());
            // The price goes through formatCount and then has the 元 suffix appended.
            holder.price.setText(BirdFormatUtils.formatCount(product.getPrice()) +"元");
        }
    }

    /**
     * Returns null until a bind with a non-null payload.
     */
    public RespProduct getProductModel(){
        return product;
    }

    static class ViewHolder{
        TextView name;
        TextView info;
        TextView price;
        TextView tips;

        RelativeLayout content;

        ViewHolder(View root){
            name = root.findViewById(R.id.tv_name);
            info = root.findViewById(R.id.tv_info);
            price = root.findViewById(R.id.tv_price);
            tips = root.findViewById(R.id.tv_tips);

            content = root.findViewById(R.id.layout_content);
        }
    }
}
