/*
 * Base activity for list screens that can be closed by swiping, and that tracks the soft keyboard
 * through the activity's listener interfaces. onCreate may make the window translucent before the
 * base class runs, then starts swipe-back, enables the page and configures it. When
 * isSwipeInterceptEnabled is on, an interceptor asks shouldInterceptSwipe before each swipe. The
 * keyboard helper is created at the first setContentView(View) call, and the swipe page is removed
 * in both finish and onDestroy. Subclasses tune the behaviour by overriding the four boolean
 * hooks.
 */
package com.galvivo.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.utils.SoftKeyboardStateHelper;
import com.galvivo.utils.swip.BSwipeBackHelper;
import com.galvivo.utils.swip.BSwipeBackPage;
import com.galvivo.utils.swip.BSwipeListener;
import com.galvivo.utils.system.ThemeUtils;

public abstract class SwipeListFragmentActivity extends BaseListFragmentActivity
        implements SoftKeyboardStateHelper.SoftKeyboardStateListener, BSwipeListener
{

    private SoftKeyboardStateHelper softKeyboardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs ahead of super.onCreate, so an override of shouldApplyTheme is called before
        // the base class's onCreate and must not depend on state that onCreate sets up.
        if (shouldApplyTheme()) {
            ThemeUtils.makeActivityTranslucent(this);
        }
        super.onCreate(savedInstanceState);
        BSwipeBackHelper.startSwipeBack(this);
        BSwipeBackPage page = BSwipeBackHelper.getOrCreatePage(this).setSwipeBackEnable(true);
        if (isSwipeInterceptEnabled()) {
            // The interceptor inverts the hook: a swipe may start unless shouldInterceptSwipe
            // returns true for the event, and touches are never taken over.
            page.setSwipeInterceptor(new BSwipeBackPage.ISwipe() {
                @Override
                public boolean canSwipe(MotionEvent event) {
                    return !shouldInterceptSwipe(event);
                }

                @Override
                public boolean interceptTouch(MotionEvent event) {
                    return false;
                }
            });
        }

        // The scrim is 0, fully transparent, for a transparent background; otherwise it is black
        // with alpha 0x99, about 60% opacity. Sensitivity is 0.5 and this activity listens to
        // swipe events.
        page.setScrimColor(isTransparentSwipeBackground() ? 0 : 0x99000000)
                .setSwipeSensitivity(0.5f).addListener(this)
                .setSwipeRelateEnable(false).setSwipeRelateOffset(300);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The null check creates the helper and registers the listener once, however often this
        // overload is called. Other setContentView overloads leave the helper null, which
        // onDestroy tolerates.
        if (softKeyboardHelper == null) {
            softKeyboardHelper = new SoftKeyboardStateHelper(this);
            softKeyboardHelper.addListener(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        BSwipeBackHelper.stopSwipeBack(this);
    }

    @Override
    protected void onDestroy() {
        // finish also removes the page, so removePage can run twice for one activity.
        BSwipeBackHelper.removePage(this);
        if (softKeyboardHelper != null) {
            softKeyboardHelper.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        BSwipeBackHelper.removePage(this);
        super.finish();
    }


    /**
     * With the interceptor installed, this default lets every event start a swipe.
     */
    public boolean shouldInterceptSwipe(MotionEvent event) {
        return false;
    }

    /**
     * make swipe background transparent
     */
    protected boolean isTransparentSwipeBackground() {
        return false;
    }


    /**
     * apply swipe theme
     */
    protected boolean shouldApplyTheme() {
        return true;
    }

    /**
     * enable subclass intercept swipe
     */
    public boolean isSwipeInterceptEnabled() {
        return false;
    }

}
