/*
 * Scales the pages of a ViewPager while it scrolls, between 0.8 and 1.0. Scroll events and page
 * selections both go to updateNeighbourScales, which finds the views in the adapter's view map by
 * position. Nothing is scaled while adapter is null.
 */
package com.galvivo.module.feed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvivo.adapter.ViewPagerAdapter;

/**
 * 主页面的ViewPager在滚动的时候，动态计算邻居节点的缩放
 */
public class MainPagerListenerImpl implements ViewPager.OnPageChangeListener {
    /**
     * Last selected page. Selecting the same page again does not trigger a second update.
     */
    private int currentPosition;

    private ViewPagerAdapter adapter;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 只要滚动，就更新两端的view
        updateNeighbourScales(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (position != currentPosition) {
            // currentPosition是最后停的位置，如果两者不同，说明滑动成功，更新一次邻居
            updateNeighbourScales(position, 0);
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The page at currentPosition gets 1 - offsetRatio, and both neighbours get offsetRatio. For
     * example, an offset of 0.25 gives the current page 0.8 + 0.2 × 0.75 = 0.95 and each neighbour
     * 0.85. At offset 0, after a selection, the current page returns to 1.0 and the neighbours
     * drop to 0.8.
     */
    private void updateNeighbourScales(int currentPosition, float offsetRatio) {
        if (adapter == null) {
            return;
        }
        int prev = currentPosition - 1;
        if (prev >= 0) {
            applyScale(adapter.getViewMap().get(prev), offsetRatio);
        }
        int next = currentPosition + 1;
        // Uses the map size as the upper bound, so the last page has no next neighbour.
        if (next < adapter.getViewMap().size()) {
            applyScale(adapter.getViewMap().get(next), offsetRatio);
        }
        applyScale(adapter.getViewMap().get(currentPosition), 1 - offsetRatio);
    }

    private void applyScale(View view, float ratio) {
        if (view == null) {
            return;
        }
        // The scale grows linearly from 0.8 at ratio 0 to 1.0 at ratio 1, and X and Y are scaled
        // equally.
        float scale = 0.8f + 0.2f * ratio;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
