/*
 * Fallback card that inflates a single-message layout and shows the bound payload as JSON text
 * produced by GsonHelper.
 */
package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.R;
import com.galvivo.utils.utils.GsonHelper;

public class EmptyCardImpl extends AbsCardItemView {

    public EmptyCardImpl(Context context) {
        super(context);
    }

    public EmptyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.empty_card_item_impl;
    }

    @Override
    protected void bindViews(View target) {
        // do nothing
    }

    @Override
    public void bindData(CardItemData data) {
        // A null item or null payload leaves the previous text in place.
        if (data == null || data.data == null) {
            return;
        }
        // The view is looked up on every bind because bindViews keeps no reference.
        TextView msg = findViewById(R.id.tv_msg);
        String text = GsonHelper.getInstance().toJson(data.data);
        msg.setText(text);
    }
}
