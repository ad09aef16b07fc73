/*
 * CoordinatorLayout behavior for the content view below the header with id layout_header. The
 * content's translation is kept at header height plus the header's translation, so the content
 * follows the header. Vertical nested scrolls slide the header up to its minimum height or back
 * down. When the scroll ends or is flung, a Scroller animation stepped by Handler posts settles
 * the header fully expanded or fully collapsed. Every offset change passes a 0-to-1 progress to
 * the header's item views. Crossing the expanded state posts type 1 or 2 events, and the static
 * instance lets the activity call expand.
 */
package com.galvivo.third.screen_lock;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockScrollingBehavior extends
        CoordinatorLayout.Behavior<View> {
    private static final int MIN_FLING_VELOCITY = 800;

    /**
     * Set by every constructor call, so it refers to the most recently created behavior.
     */
    public static ScreenLockScrollingBehavior instance;
    private View headerView;
    private View contentView;
    private boolean isAnimating = false;
    private boolean expanded = true;
    private Scroller scroller;
    private Handler handler;
    private String logTag = "ScreenLockScrollingBehavior";

    public ScreenLockScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        scroller = new Scroller(context);
        // The Handler binds to the constructing thread's looper, which is where scrollRunnable
        // then runs.
        handler = new Handler();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child,
                                   View dependency) {
        contentView = child;
        // Only the header counts as a dependency. The assignment records it and always yields true
        // once made.
        if (dependency != null
                && dependency.getId() == R.id.layout_header)
            return (headerView = dependency) != null;
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          View child, View dependency) {
        // For a 600px header translated by -200, the content sits at 400, right under the header's
        // visible bottom edge.
        contentView.setTranslationY(getHeaderHeight() + headerView.getTranslationY());
        notifyExpandedState();
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(
            CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
            View target, int nestedScrollAxes) {
        // A new touch scroll stops any running settle animation so the finger takes over. Clearing
        // isAnimating lets onStopNestedScroll settle again afterward.
        scroller.abortAnimation();
        isAnimating = false;

        super.onNestedScrollAccepted(coordinatorLayout, child,
                directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  View child, View target, int dx, int dy, int[] consumed) {
        // Only upward scrolls (dy > 0) are handled before the child. Downward scrolls go to the
        // child first and are handled in onNestedScroll.
        if (dy < 0) {
            return;
        }

        // contentView translation minus header height equals the header's translation, so this is
        // the header offset after moving by dy.
        float offset = contentView.getTranslationY() - getHeaderHeight() - dy;
        // Moves only while the header stays at or above its minimum height. With a 600px header
        // and 200px minimum, the limit is -400: from -390 a dy of 20 gives -410, so nothing moves
        // and the child scrolls instead.
        if (offset >= -headerView.getHeight() + getMinHeight()) {
            setHeaderOffset(offset);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               View child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        // Only leftover downward scroll (dyUnconsumed < 0, after the child reaches its top) pulls
        // the header back down.
        if (dyUnconsumed > 0) {
            return;
        }

        float offset = contentView.getTranslationY() - getHeaderHeight() - dyUnconsumed;
        // The offset is capped at 0, so the header never moves below fully expanded.
        if (offset <= 0) {
            setHeaderOffset(offset);
        }
    }

    public void notifyExpandedState() {
        // The header counts as expanded only at exactly 0. Events are posted only on a change, and
        // the initial true means no event is sent for an already-expanded start.
        boolean expanded = this.headerView.getTranslationY() == 0;
        if (this.expanded != expanded) {
            if (expanded) {
                EventBus.getDefault().post(new ScreenLockEvent(1));
            } else {
                EventBus.getDefault().post(new ScreenLockEvent(2));
            }
        }
        this.expanded = expanded;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout,
                                    View child, View target, float velocityX, float velocityY) {
        // Returning true when a settle starts consumes the fling, so the child does not fling as
        // well.
        return settle(false, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                                   View child, View target) {
        // Settles only when no fling has already started an animation.
        if (!isAnimating) {
            settle(false, MIN_FLING_VELOCITY);
        }
    }

    private boolean settle(boolean expand, float velocityY) {
        float headerTranslationY = headerView.getTranslationY();
        float minHeaderTranslationY = -headerView.getHeight()
                + getMinHeight();
        // Nothing happens when the header is already at 0 or within 2px of collapsed, unless
        // expand forces it.
        if ((headerTranslationY != 0 && Math.abs(headerTranslationY
                - minHeaderTranslationY) >= 2) || expand) {
            boolean negative = false;
            if (Math.abs(velocityY) <= MIN_FLING_VELOCITY) {
                float headerPinnedOffset = Math.abs(headerTranslationY
                        - minHeaderTranslationY);
                // A slow release snaps to the nearer end. With a -400 limit at -250, the distance
                // to 0 is 250 and the distance to collapsed is 150, so the header collapses.
                negative = !(Math.abs(headerTranslationY) < headerPinnedOffset);
                velocityY = MIN_FLING_VELOCITY;
            } else if (velocityY > 0) {
                negative = true;
            }

            float target = expand ? 0 : negative ? minHeaderTranslationY : 0;
            scroller.startScroll(0, (int) headerTranslationY, 0,
                    (int) (target - headerTranslationY),
                    (int) (1000000f / Math.abs(velocityY)));
            handler.post(scrollRunnable);
            isAnimating = true;
            return true;
        }
        return false;
    }

    public void expand() {
        settle(true, MIN_FLING_VELOCITY);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame moves the header and reposts itself until the scroller finishes. The
            // header move makes CoordinatorLayout call onDependentViewChanged, which moves the
            // content.
            if (scroller.computeScrollOffset()) {
                setHeaderOffset(scroller.getCurrY());
                handler.post(this);
            } else {
                isAnimating = false;
            }
        }
    };

    private float getMinHeight(){
        // Minimum visible header height in pixels, read from a dimen resource.
        return headerView.getResources().getDimension(R.dimen.screen_lock_header_min_height);
    }

    private float getHeaderHeight() {
        return headerView.getHeight();
    }

    private float lastTranslation;

    private void setHeaderOffset(float offset) {
        // Skips unchanged offsets, such as a zero dyUnconsumed.
        if (offset == headerView.getTranslationY()){
            return;
        }
        lastTranslation = offset;
        // Progress is 0 when expanded and 1 when collapsed. With a 600px header and 200px minimum,
        // an offset of -200 gives 0.5.
        float value = -offset / (headerView.getHeight() - getMinHeight());
        headerView.setTranslationY(offset);
        if (headerView instanceof ViewGroup) {
            ViewGroup headerContent = (ViewGroup) headerView;
            for (int i = 0, z = headerContent.getChildCount(); i < z; i++) {
                View view = headerContent.getChildAt(i);
                // Only direct children that are ScreenLockBaseItemView receive the progress.
                if (view instanceof ScreenLockBaseItemView) {
                    ((ScreenLockBaseItemView) view).applyProgress(value);
                }
            }
        }
    }
}
