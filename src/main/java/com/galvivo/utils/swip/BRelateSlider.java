/*
 * Listens to a swipe page and moves the page below it in BSwipeBackHelper's stack sideways as the
 * swipe progresses. That page goes back to x = 0 when the swipe closes or progress returns to 0.
 */
package com.galvivo.utils.swip;

import android.os.Build;

public class BRelateSlider implements BSwipeListener {
    private int            slideDistance = 500;
    public BSwipeBackPage  swipePage;

    /**
     * @param page_ 当前页面
     */
    public BRelateSlider(BSwipeBackPage page_) {
        this.swipePage = page_;
    }

    /**
     * 设置 previous 页面滑动的距离
     */
    public void setSlideDistance(int slideDistance_) {
        this.slideDistance = slideDistance_;
    }

    /**
     * 设置是否监听当前页面的滑动
     */
    public void setListening(boolean listening) {
        // Events reach onSwipeScrolled and onSwipeClosed only while listening is on.
        if (listening) {
            swipePage.addListener(this);
        } else {
            swipePage.removeListener(this);

        }
    }

    @Override
    public void onSwipeScrolled(float progress, int offsetPixels) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            BSwipeBackPage previous = BSwipeBackHelper.getPreviousPage(swipePage);
            if (null != previous) {
                // With the default 500, progress 0.5 gives min(-250 + 40, 0) = -210. From progress
                // 0.92 upward the +40 makes the sum zero or positive, so the result is clamped to
                // 0.
                float dis = Math.min(-slideDistance * Math.max(1.0f - progress, 0) + 40, 0);
                previous.getContentView().setX(dis);
                // At progress 0 the formula gives -460, so the page is reset to 0 here.
                if (progress == 0) {
                    previous.getContentView().setX(0);
                }
            }
        }
    }

    @Override
    public void onSwipeStarted() {

    }

    @Override
    public void onSwipeClosed() {
        BSwipeBackPage previous = BSwipeBackHelper.getPreviousPage(swipePage);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            if (null != previous) {
                previous.getContentView().setX(0);
            }
        }
    }
}
