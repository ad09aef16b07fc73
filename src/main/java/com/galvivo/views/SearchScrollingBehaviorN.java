/*
 * Drives a collapsing header as a CoordinatorLayout behavior and adds a more button inside the
 * header, which fades in when the header is collapsed and animates the header back open when
 * tapped. Every header move goes through setHeaderTranslation, which applies the offset and also
 * recomputes whether the button should show, so drags, flings and expandHeader all keep the button
 * in step. The child is kept at header height plus header translationY. flingHeader starts a
 * Scroller, and scrollRunnable reposts itself on the Handler to apply its current Y until it
 * finishes.
 */
package com.galvivo.views;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.galvivo.anim.AnimUtils;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;

public class SearchScrollingBehaviorN extends CoordinatorLayout.Behavior<View> implements View.OnClickListener {

    private Scroller scroller;
    private Handler handler;

    private boolean flinging = false;

    private View headerView;
    private View headerInner;
    private View childView;
    private View moreButton;
    /**
     * Holds the last visibility requested from updateMoreButton. It stays null until the first
     * change; until then the button's real visibility is checked instead.
     */
    private Boolean moreButtonTarget;

    /**
     * One dp in pixels, for example 3 on a screen of density 3. GlobalApp's context must be
     * available when the behavior is built.
     */
    private int oneDp = UIUtils.dpToPx(GlobalApp.getContext(), 1);

    /**
     * Clears flinging when the Scroller finishes, so onStopNestedScroll can settle the header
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

    public SearchScrollingBehaviorN(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    /**
     * Returns true only for the header view, and then also takes the header's more button and
     * routes its clicks to onClick. The child is recorded on every call.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        this.childView = child;
        if (dependency != null && dependency.getId() == com.galvivo.bird.R.id.layout_main_header) {
            this.headerView = dependency;
            this.headerInner = headerView.findViewById(com.galvivo.bird.R.id.layout_main_header);

            this.moreButton = headerView.findViewById(com.galvivo.bird.R.id.btn_more);
            moreButton.setOnClickListener(this);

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
     * abortAnimation finishes the Scroller, so a pending scrollRunnable stops on its next run and
     * the new gesture takes over.
     */
    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        scroller.abortAnimation();
        flinging = false;

        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * Upward scrolls (dy > 0) collapse the header before the list moves. With header 300 and
     * collapsed 100 the limit is -200; from -50, dy 30 gives -80, so the header moves and all 30
     * px are consumed. A step that would reach -200 or beyond is not applied.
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
     * Downward pulls that the list cannot use re-expand the header: -80 with dyUnconsumed -30
     * gives -50. Results of 0 or more are skipped.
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
     * True means the header took the fling, so the list does not also fling.
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return flingHeader(velocityY);
    }

    /**
     * Settles a header left partway after a plain drag, using the slow-velocity nearest-end rule.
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
        // Positions less than 1 px from collapsed count as collapsed, so small float leftovers do
        // not start a new settle. A velocity of at most 800 picks the nearer end and is raised to
        // 800: -80 against -200 expands in 500000 / 800 = 625 ms. A faster one follows its sign,
        // negative expanding and positive collapsing; 2500, for example, collapses in 200 ms.
        if (currentHeaderTranslation != 0 && Math.abs(currentHeaderTranslation - fullyCollapsedTranslation) >= 1) {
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
     * Opens the header over 500000 / 2000 = 250 ms; this is the path the more button uses. It
     * returns early until layoutDependsOn has found the header.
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

    /**
     * Example: with header 300, collapsed 100 and oneDp 3, the collapsed offset is -200, and the
     * button shows for y strictly between -209 and -191.
     */
    private void setHeaderTranslation(float y) {
        headerView.setTranslationY(y);

        float collapsedTransY = -headerView.getHeight() + getCollapsedHeight();

        // Show the more button only when the header is (almost) fully collapsed
        updateMoreButton(Math.abs(y - collapsedTransY) < oneDp * 3);
    }

    private void updateMoreButton(boolean visible) {
        if (moreButton == null) return;

        // Skips work when the button already shows, or is fading to, the requested state, so fades
        // are not restarted every frame.
        if (moreButtonTarget != null ? moreButtonTarget == visible
                : moreButton.getVisibility() == (visible ? View.VISIBLE : View.GONE)) {
            moreButtonTarget = visible;
            return;
        }
        moreButtonTarget = visible;

        // The button is made visible before either fade, so a fade-out starts from a shown button
        // and a fade-in is not hidden by GONE. Each fade's end callback sets the final state 60 ms
        // later.
        moreButton.setVisibility(View.VISIBLE);

        if (visible) {
            AnimUtils.fadeInWithDuration(moreButton, 60L, new AnimUtils.AnimListener() {
                @Override
                public void onEnd(View view) {
                    moreButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            AnimUtils.fadeOutWithDuration(moreButton, 60L, new AnimUtils.AnimListener() {
                @Override
                public void onEnd(View view) {
                    moreButton.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.galvivo.bird.R.id.btn_more) {
            expandHeader();
        }
    }

}
