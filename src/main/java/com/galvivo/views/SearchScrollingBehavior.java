/*
 * A CoordinatorLayout behavior for a scrolling view placed under a header, which slides the header
 * up to a collapsed strip and back down as the content scrolls. The child's translationY is kept
 * at header height plus header translationY, so each nested scroll callback can read the header's
 * offset back from the child. The header's translation runs from 0 when expanded to collapsed
 * height minus header height when collapsed. When a gesture ends or a fling starts, flingHeader
 * starts a Scroller, and scrollRunnable reposts itself on the Handler to apply the Scroller's
 * current Y until the animation ends.
 */
package com.galvivo.views;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

public class SearchScrollingBehavior extends CoordinatorLayout.Behavior<View> {

    private Scroller scroller;
    private Handler handler;

    private boolean flinging = false;

    private View headerView;
    private View headerInner;
    private View childView;

    /**
     * Clearing flinging once the Scroller finishes lets onStopNestedScroll settle the header
     * again.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setHeaderTranslation(scroller.getCurrY());
                handler.post(this);
            } else {
                flinging = false;
            }
        }
    };

    public SearchScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    /**
     * Records the child on every call and returns true only for the header view.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        this.childView = child;
        if (dependency != null && dependency.getId() == com.galvivo.bird.R.id.layout_main_header) {
            this.headerView = dependency;
            this.headerInner = headerView.findViewById(com.galvivo.bird.R.id.layout_main_header);
            return true;
        }

        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        childView.setTranslationY(getHeaderHeight() + headerView.getTranslationY());
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * A new gesture stops any running settle: abortAnimation finishes the Scroller, so the pending
     * scrollRunnable sees computeScrollOffset return false and stops.
     */
    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        scroller.abortAnimation();
        flinging = false;

        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * Only upward content scrolls (dy > 0) move the header first. Example: header 300 and
     * collapsed 100 put full collapse at -200; from -50, dy 30 gives -80, which is above -200, so
     * the header moves and all 30 px are consumed. A step that would reach -200 or beyond is not
     * applied, and the list scrolls instead.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        if (dy < 0) return;
        float newTranslation = childView.getTranslationY() - getHeaderHeight() - dy;
        if (newTranslation > -headerView.getHeight() + getCollapsedHeight()) {
            setHeaderTranslation(newTranslation);
            consumed[1] = dy;
        }
    }

    /**
     * Pulling down after the list can scroll no further brings the header back: from -80,
     * dyUnconsumed -30 gives -50. A result of 0 or more is skipped, which leaves any small gap for
     * flingHeader to close.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed > 0) return;
        float newTranslation = childView.getTranslationY() - getHeaderHeight() - dyUnconsumed;
        if (newTranslation < 0) {
            setHeaderTranslation(newTranslation);
        }
    }

    /**
     * Returning true when the header is partway consumes the fling, so the list does not fling as
     * well.
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return flingHeader(velocityY);
    }

    /**
     * Settles a header left between the two ends after a drag that did not fling, using the
     * slow-velocity rule.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        if (!flinging) {
            flingHeader(800f);
        }
    }

    // Settles a partly shown header to fully expanded or fully collapsed
    private boolean flingHeader(float velocityY) {
        float currentHeaderTranslation = headerView.getTranslationY();
        final float collapsedHeight = getCollapsedHeight();
        float fullyCollapsedTranslation = -headerView.getHeight() + collapsedHeight;
        // Only a header strictly between the two ends is animated. A velocity of at most 800 picks
        // the nearer end and is raised to 800: at -80 against -200 the header expands to 0 over
        // 500000 / 800 = 625 ms. A faster fling follows its sign, negative expanding and positive
        // collapsing; 2500, for example, collapses in 200 ms.
        if (currentHeaderTranslation != 0 && currentHeaderTranslation != fullyCollapsedTranslation) {
            float targetTranslation;
            boolean flingingUp = false;

            if (Math.abs(velocityY) <= 800) {
                float distToCollapsed = Math.abs(currentHeaderTranslation - fullyCollapsedTranslation);
                flingingUp = Math.abs(currentHeaderTranslation) < distToCollapsed;
                velocityY = 800f;
            } else {
                flingingUp = velocityY <= 0;
            }

            if (flingingUp) {
                targetTranslation = 0f;
            } else {
                targetTranslation = fullyCollapsedTranslation;
            }

            // Duration shrinks as the fling velocity grows
            scroller.startScroll(0, (int) currentHeaderTranslation, 0, (int) (targetTranslation - currentHeaderTranslation), (int) (500000 / Math.abs(velocityY)));
            handler.post(scrollRunnable);
            flinging = true;
            return true;
        }
        return false;
    }

    /**
     * Animates the header to fully expanded over 500000 / 2000 = 250 ms. It does nothing until
     * layoutDependsOn has found the header.
     */
    public void expandHeader() {
        if (headerView == null) return;

        float currentHeaderTranslation = headerView.getTranslationY();
        scroller.startScroll(0, (int) currentHeaderTranslation, 0, (int) (0 - currentHeaderTranslation), (int) (500000 / Math.abs(2000f)));
        handler.post(scrollRunnable);
    }

    private float getCollapsedHeight() {
        return headerView.getResources().getDimension(com.galvivo.bird.R.dimen.collapsed_header_height);
    }

    private float getHeaderHeight() {
        return headerView.getHeight();
    }

    private void setHeaderTranslation(float y) {
        headerView.getHeight();

        headerView.setTranslationY(y);

    }
}
