/*
 * A screen-lock date view that reuses its parent's holder and layout setup but inflates
 * custom_date_view. After inflation it drops the attribute model, returns none from getTargetModel
 * and ignores applyProgress, so it stays as laid out whatever progress is applied.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.bird.R;
import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;

public class CustomDateView extends ScreenLockItemDateView {

    public CustomDateView(Context context) {
        super(context);
    }

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated(View itemView) {
        // The holder is built before initLayout, and attrsModel is cleared afterwards, so no
        // attribute model is kept.
        viewHolder = new ScreenLockItemDateView.ViewHolder(this);
        initLayout();
        attrsModel = null;
    }

    @Override
    protected ScreenLockBaseItemView.AttrsModel getTargetModel() {
        return null;
    }

    @Override
    public void applyProgress(float progress) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_date_view;
    }

}
