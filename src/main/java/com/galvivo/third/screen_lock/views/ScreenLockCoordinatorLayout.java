/*
 * Coordinator layout that refuses any gesture whose first touch lands inside the bottom band,
 * whose height is the screen_lock_bottom_height dimension.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvivo.third.R;

/**
 * 防止其它子view拦截手势
 */

public class ScreenLockCoordinatorLayout extends CoordinatorLayout {

    public ScreenLockCoordinatorLayout(Context context) {
        super(context);
    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false on ACTION_DOWN means none of that gesture's later events reach this layout
     * or its children. With a height of 1920 and a 200 px band, a down at y 1800 is refused, while
     * one at y 1700 is dispatched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // 首次按下。判断按下的y坐标，如果y值小于阈值表示不是从底部上来的
        if (e.getAction() == MotionEvent.ACTION_DOWN
                && e.getY() > getHeight() - getResources()
                .getDimension(R.dimen.screen_lock_bottom_height))
            return false;
        return super.dispatchTouchEvent(e);
    }

}
