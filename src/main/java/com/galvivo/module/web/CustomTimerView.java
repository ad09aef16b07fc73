package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.bird.R;
import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;
import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;

/**
 * Reuses the screen-lock clock with its own layout, custom_timer_view.
 */
public class CustomTimerView extends ScreenLockItemTimeView {

    public CustomTimerView(Context context) {
        super(context);
    }

    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        return R.layout.custom_timer_view;
    }
}
