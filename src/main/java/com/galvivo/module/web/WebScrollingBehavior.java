/*
 * Slides a header view up and down in step with vertical nested scrolling of a CoordinatorLayout
 * child. The header moves between fully shown (translation 0) and collapsed (minus its height plus
 * collapsed_header_height). layoutDependsOn records the content view and the header with id
 * layout_main_header, and the scroll callbacks use both. Upward pre-scrolls move the header and
 * consume the motion, while leftover downward scroll pulls it back. On a fling or a scroll stop,
 * the header animates to one end through a Scroller that a Handler-posted runnable steps, and
 * isScrolling marks that animation.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.galvivo.bird.R;

/**
 * 用于设置Toolbar隐藏的Behavior
 */
public class WebScrollingBehavior extends CoordinatorLayout.Behavior<View> {
    private View headerView;
    private View contentView;
    private Scroller scroller;
    private Handler handler;
    /**
     * True while scrollRunnable animates the header; it stops onStopNestedScroll from starting a
     * second snap after a fling has already started one.
     */
    private boolean isScrolling = false;
    private View mainHeaderView;

    public WebScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    /**
     * Determine whether interaction with behavior in the specified vertical direction should be performed and respond to the event.
     *
     * @param coordinatorLayout
     * @param child
     * @param directTargetChild the child view of the CoordinatorLayout that is either the direct target of this event or a
     *                          parent of that target in the hierarchy
     * @param target            the descendant view of the CoordinatorLayout that initiated the nested scroll
     * @param nestedScrollAxes  the axes that this nested scroll applies to
     * @return
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted, so horizontal scrolling never reaches the
        // callbacks below.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Every child asked about is recorded as the content view, so the last one checked wins.
        contentView = child;
        if (dependency != null && dependency.getId() == R.id.layout_main_header) {
            headerView = dependency;
            // findViewById also matches the view itself, so this finds the header view again.
            mainHeaderView = headerView.findViewById(R.id.layout_main_header);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // Reports a change on every dependency update, although no view is moved here.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // A new touch scroll cancels any running snap; the runnable then sees the scroller
        // finished and clears isScrolling.
        scroller.abortAnimation();
        isScrolling = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target,
                nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // dy>0 往上滑动，否则往下滑动
        if (dy < 0) { // 向下收拢，直接返回
            return;
        }
        // Target header translation is content translation minus header height minus dy; e.g.
        // content at 300, header 300, dy 20 gives -20.
        float childTranslationY = contentView.getTranslationY() - getHeaderHeight() - dy;

        // The header moves only while above the collapsed limit. With a 300 header and a 100
        // collapsed height the limit is -200, so -20 moves the header and consumes all of dy,
        // while -210 leaves the scroll to the content.
        if (childTranslationY > -headerView.getHeight() + getCollapsedHeight()) {
            translateHeader(childTranslationY);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed > 0) { // 快速向上滑动的时候直接返回，由fling操作处理
            return;
        }
        // dyUnconsumed is zero or negative here, so subtracting it moves the target toward 0; only
        // negative targets are applied, so the header never goes below its shown position.
        float childTranslationY = contentView.getTranslationY() - getHeaderHeight() - dyUnconsumed;
        if (childTranslationY < 0) {
            translateHeader(childTranslationY);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // The coordinator treats the fling as consumed only when fling started a snap, which
        // happens only with the header between its two ends.
        return fling(velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        // scroll停止是由fling引起的，这里不需要处理，在onNestedPreFling里面处理就行了
        if (!isScrolling) {
            // A lift without a fling snaps at speed 800, which is not above the threshold, so the
            // header's position decides which end it goes to.
            fling(800);
        }
    }

    private boolean fling(float velocityY) {
        float startY = headerView.getTranslationY();
        float minY = -headerView.getHeight() + getCollapsedHeight(); // 折叠效果的最小平移量
        float maxY = 0;  // 展开效果的最大平移量
        // 逻辑处理以速度为准，速度不够的时候，以位移为准
        // velocityY>0 表示上滑，velocityY<0 表示下滑
        boolean consume = false;
        if (startY != minY && startY != maxY) { // 如果不是完全展开状态或者完全折叠状态
            float endY;
            if (Math.abs(velocityY) > 800) {
                // 速度大于800的时候以速度为准
                endY = velocityY > 0 ? minY : maxY;
            } else {
                // 速度不够的时候以中心点为界限，超过中心位置，自动向上滚动，否则向下滚动
                endY = Math.abs(startY) < Math.abs(startY - minY) ? maxY : minY;
                // The slow case is timed as if moving at 800, giving 500000 / 800 = 625 ms.
                velocityY = 800;
            }
            // Faster flings finish sooner; velocity 2000 gives 250 ms.
            int duration = (int) (500000 / Math.abs(velocityY));
            // The Scroller only interpolates values, truncated to int here; the runnable applies
            // them to the header.
            scroller.startScroll(0, (int) startY, 0, (int) (endY - startY), duration);
            // Runs on the looper of the thread that created this behavior.
            handler.post(scrollRunnable);
            isScrolling = true;
            consume = true;
        }
        return consume;
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass advances by elapsed time and reposts itself until the animation ends, then
            // clears isScrolling.
            if (scroller.computeScrollOffset()) {
                translateHeader(scroller.getCurrY());
                handler.post(this);
            } else {
                isScrolling = false;
            }
        }
    };

    private float getHeaderHeight() {
        return headerView.getHeight();
    }

    private float getCollapsedHeight() {
        // Converted to pixels; this is the strip of header that stays visible when collapsed.
        return headerView.getResources().getDimension(R.dimen.collapsed_header_height);
    }

    private void translateHeader(float offset) {
        float height = headerView.getHeight();
        // Only the header is translated; the content view is left where it is.
        headerView.setTranslationY(offset);
    }
}
