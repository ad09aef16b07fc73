/*
 * A ViewPager that can block user swiping and can stretch or shorten programmatic page changes.
 * With noScroll set, both touch methods return false, so a drag neither starts nor continues.
 */
package com.galvivo.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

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

    /**
     * Sets how long a programmatic page change takes, in ms.
     */
    public void setScrollDuration(final int duration) {
        // Swaps the pager's private mScroller for one whose startScroll ignores the duration it is
        // passed and uses the given one instead. For example, 600 makes page moves last 600 ms,
        // with deceleration.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // The pager keeps its own scroll duration.
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) return false;

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) return false;

        return super.onInterceptTouchEvent(ev);
    }

}
