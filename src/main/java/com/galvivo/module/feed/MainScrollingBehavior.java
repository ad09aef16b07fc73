/*
 * Links the translation of a content view to the view with id layout_pager. Scrolling the content
 * up collapses the pager upward, by up to its height; scrolling down expands it. Nested pre-scroll
 * moves the pager up and unconsumed nested scroll moves it down. When a gesture ends, a Scroller
 * stepped by Handler posts animates the pager to fully open (0) or fully collapsed (minus its
 * height). onDependentViewChanged keeps the child at getScrollRange plus the pager translation.
 * applyOffset also shifts the inner view_pager.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.galvivo.bird.R;

/**
 * 主页面的滚动行为控制
 */
public class MainScrollingBehavior extends CoordinatorLayout.Behavior<View> {
    private Scroller scroller;
    private Handler handler;

    public MainScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target,
                                       int nestedScrollAxes) {
        // 设定垂直方向上的滚动有效
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Set in layoutDependsOn. The scroll callbacks read them without null checks, so they need
     * CoordinatorLayout to have made that call first.
     */
    private View childView;
    private View pagerLayout;
    private View viewPager;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        this.childView = child;
        if (dependency == null || dependency.getId() != R.id.layout_pager) {
            return false;
        }
        this.pagerLayout = dependency;
        viewPager = this.pagerLayout.findViewById(R.id.view_pager);
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // 一旦依赖的View有变化，就需要改变当前View的位置
        childView.setTranslationY(getScrollRange() + pagerLayout.getTranslationY());
        return true;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // 被接受滚动，说明要么fling，要么拖拽滚动，中断当前fling即可
        scroller.abortAnimation();
        // Clearing the flag lets onStopNestedScroll start a snap animation for the new gesture.
        isFlinging = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child,
                                  View target, int dx, int dy, int[] consumed) {
        if (dy < 0) {
            // 不允许下滑
            return;
        }
        // Subtracting the range from the child translation gives back the pager translation, and
        // dy is then applied to it. The scroll is taken only while the result stays above minus
        // the pager height. For example, with height 600, a pager at -550 and dy 80, the result is
        // -630, so nothing moves and the list scrolls instead.
        float newTranslationY = childView.getTranslationY() - getScrollRange() - dy;
        if (newTranslationY > -pagerLayout.getHeight()) {
            applyOffset(newTranslationY);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed > 0) {
            // 只滑ViewPager，不允许下滑
            return;
        }
        // Here dyUnconsumed is zero or negative, so subtracting it moves the pager toward 0. The
        // move is applied only while the pager stays above its open position.
        float newTranslationY = childView.getTranslationY() - getScrollRange() - dyUnconsumed;
        if (newTranslationY < 0) {
            applyOffset(newTranslationY);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child,
                                    View target, float velocityX, float velocityY) {
        // Returning true takes the fling away from the scrolling list; a false return from fling,
        // at either end, leaves the fling to the list.
        return fling(velocityY);
    }

    /**
     * True from the start of an animation until the Scroller finishes or a new nested scroll
     * aborts it.
     */
    private boolean isFlinging = false;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each post applies the Scroller's current Y and posts itself again until the
            // animation is done.
            if (scroller.computeScrollOffset()) {
                applyOffset(scroller.getCurrY());
                handler.post(this);
            } else {
                isFlinging = false;
            }
        }
    };

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                                   View child, View target) {
        // The value 800 falls into the slow branch of fling, so the pager snaps to whichever end
        // is nearer.
        if (!isFlinging) {
            // 监听不到onNestedPreFling上的速度，就傻白甜给个800，随便fling fling
            fling(800);
        }
    }

    private boolean fling(float yvel) {
        float y = pagerLayout.getTranslationY();
        float target = -pagerLayout.getHeight();
        // A pager already fully open or fully collapsed has nothing to animate.
        if (y == 0 || y == target) {
            return false;
        }
        // A negative or zero velocity means a downward pull, which opens the pager toward 0.
        boolean isPullDown = yvel <= 0;
        if (Math.abs(yvel) <= 800) {
            // Slow flings, 800 or less in either direction, ignore their direction and go to the
            // nearer end. With height 600 and y = -200, the distances are 200 and 400, so the
            // pager opens to 0.
            isPullDown = Math.abs(y) < Math.abs(y - target);
            yvel = 800;
        }
        target = isPullDown ? 0 : target;
        // The duration in milliseconds is 1,000,000 / |velocity|. A velocity of 800 gives 1250 ms
        // and 2000 gives 500 ms. The distance is target - y, cut to an int.
        scroller.startScroll(0, (int) y, 0, (int) (target - y), (int) (1000000 / Math.abs(yvel)));
        handler.post(scrollRunnable);
        isFlinging = true;
        return true;
    }

    private float getCollapsedHeight() {
        return pagerLayout.getResources().getDimension(R.dimen.collapsed_header_height);
    }

    private float getScrollRange() {
        // The child's offset below an open pager: the pager height plus the collapsed header
        // height.
        return pagerLayout.getHeight() + getCollapsedHeight();
    }

    private void applyOffset(float newTranslationY) {
        // 按缩放系数，对底部的layout进行位移调整
        float scaleRatio = newTranslationY / pagerLayout.getHeight();
        pagerLayout.setTranslationY(newTranslationY);
        viewPager.setTranslationY(2 * getCollapsedHeight() * scaleRatio);
    }
}
