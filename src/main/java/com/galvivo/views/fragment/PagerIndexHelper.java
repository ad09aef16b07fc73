/*
 * Works out where a tab indicator line sits while a pager scrolls between two tabs, and passes the
 * line's ends to a callback. Each setTitleScroller overload stores the strip, canvas, page index
 * and offset, for one of two PagerTitleScroller classes, and dispatchConvert then reads that
 * stored state. Each overload sets only its own strip field and neither clears the other, so once
 * both have been called, dispatchConvert reports a line for each strip.
 */
package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;

public class PagerIndexHelper {

    private int index;
    private float offset;
    private PagerTitleScroller titleScroller;
    private Canvas canvas;
    private com.galvivo.views.view_pager.PagerTitleScroller viewPagerTitleScroller;


    public void setTitleScroller(PagerTitleScroller titleScroller,
                                 Canvas canvas,
                                 int position,
                                 float positionOffset) {
        this.titleScroller = titleScroller;
        this.index = position;
        this.offset = positionOffset;
        this.canvas = canvas;
    }


    public void setTitleScroller(com.galvivo.views.view_pager.PagerTitleScroller titleScroller,
                                 Canvas canvas,
                                 int position,
                                 float positionOffset) {
        this.viewPagerTitleScroller = titleScroller;
        this.index = position;
        this.offset = positionOffset;
        this.canvas = canvas;
    }

    public void dispatchConvert(OnCovertCallback convert) {
        // A null callback skips all work.
        if (convert == null) {
            return;
        }

        if (titleScroller != null) {
            // Between two tabs the line's center and width move linearly from the current tab to
            // the next: current at x 0 with width 100, next at x 100 with width 60, and offset 0.5
            // give center 50 + 40 = 90 and width 100 - 20 = 80, so left 50 and right 130.
            if (index < titleScroller.getChildCount() - 1) {
                View current = titleScroller.getChildAt(index);
                View next = titleScroller.getChildAt(index + 1);
                int centerStart = (int) (current.getX() + current.getMeasuredWidth() / 2);
                int centerEnd = (int) (next.getX() + next.getMeasuredWidth() / 2);
                float centerOffset = (centerEnd - centerStart) * offset;
                int center = (int) (centerStart + centerOffset);
                float widthOffset = (next.getMeasuredWidth() - current.getMeasuredWidth()) * offset;
                int halfWidth = (int) (current.getMeasuredWidth() + widthOffset) / 2;
                int left = center - halfWidth;
                int right = center + halfWidth;
                // Top and bottom are both the strip's measured height, so the callback gets a flat
                // line along the strip's bottom edge.
                int top = titleScroller.getMeasuredHeight();
                convert.onConvert(canvas, left, top, right, top);
            } else if (index == (titleScroller.getChildCount() - 1)) {
                int left = (int) titleScroller.getChildAt(index).getX();
                int right = (int) (titleScroller.getChildAt(index).getX() + titleScroller.getChildAt(index).getMeasuredWidth());
                int top = titleScroller.getMeasuredHeight();
                convert.onConvert(canvas, left, top, right, top);
            }
        }
        if (viewPagerTitleScroller != null) {
            // Same interpolation as above, for the strip class from the view_pager package.
            if (index < viewPagerTitleScroller.getChildCount() - 1) {
                View current = viewPagerTitleScroller.getChildAt(index);
                View next = viewPagerTitleScroller.getChildAt(index + 1);
                int centerStart = (int) (current.getX() + current.getMeasuredWidth() / 2);
                int centerEnd = (int) (next.getX() + next.getMeasuredWidth() / 2);
                float centerOffset = (centerEnd - centerStart) * offset;
                int center = (int) (centerStart + centerOffset);
                float widthOffset = (next.getMeasuredWidth() - current.getMeasuredWidth()) * offset;
                int halfWidth = (int) (current.getMeasuredWidth() + widthOffset) / 2;
                int left = center - halfWidth;
                int right = center + halfWidth;
                int top = viewPagerTitleScroller.getMeasuredHeight();
                convert.onConvert(canvas, left, top, right, top);
            } else if (index == (viewPagerTitleScroller.getChildCount() - 1)) {
                int left = (int) viewPagerTitleScroller.getChildAt(index).getX();
                int right = (int) (viewPagerTitleScroller.getChildAt(index).getX() + viewPagerTitleScroller.getChildAt(index).getMeasuredWidth());
                int top = viewPagerTitleScroller.getMeasuredHeight();
                convert.onConvert(canvas, left, top, right, top);
            }
        }
    }

    /**
     * Receives the stored canvas and the line's ends in the strip's own coordinates.
     */
    public interface OnCovertCallback {
        void onConvert(Canvas canvas, int left, int top, int right, int bottom);
    }


}
