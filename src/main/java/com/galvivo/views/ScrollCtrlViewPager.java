package com.galvivo.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose user swiping can be switched off. Programmatic page changes still work.
 */
public class ScrollCtrlViewPager extends ViewPager {

    private boolean noScroll = false;

    public ScrollCtrlViewPager(Context context) {
        super(context);
    }

    public ScrollCtrlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both touch handlers lets touches reach the child pages while the
        // pager itself never drags.
        if (noScroll) return false;

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) return false;

        return super.onInterceptTouchEvent(ev);
    }

}
