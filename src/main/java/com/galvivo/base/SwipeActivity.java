/*
 * Base activity that closes when swiped from the edge and records the soft-keyboard height.
 * onCreate may make the window translucent, then sets up a swipe-back page whose listener is this
 * activity; onSwipeClosed finishes without an exit animation. Subclasses tune blocking,
 * interception, shadow and theme through the overridable flags. The page is removed both in finish
 * and in onDestroy.
 */
package com.galvivo.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.utils.SoftKeyboardStateHelper;
import com.galvivo.utils.swip.BSwipeBackHelper;
import com.galvivo.utils.swip.BSwipeBackPage;
import com.galvivo.utils.swip.BSwipeListener;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.system.ThemeUtils;

/**
 * 可滑动关闭的Activity
 *
 */
public abstract class SwipeActivity extends BaseActivity implements SoftKeyboardStateHelper.SoftKeyboardStateListener, BSwipeListener {

    /**
     * Created on the first setContentView(View) and reused, so later calls do not register a
     * second listener.
     */
    private SoftKeyboardStateHelper softKeyboardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any setup the base class does.
        if (shouldApplyTheme()) {
            ThemeUtils.makeActivityTranslucent(this);
        }
        super.onCreate(savedInstanceState);

        // 开启滑动返回功能
        BSwipeBackHelper.startSwipeBack(this);
        BSwipeBackPage backPage = BSwipeBackHelper.getOrCreatePage(this).setSwipeBackEnable(true);
        if(isSwipeInterceptEnabled())
        {
            // canSwipe inverts isSwipeBlocked, so a subclass returning true there cancels that
            // swipe.
            backPage.setSwipeInterceptor(new BSwipeBackPage.ISwipe() {
                @Override
                public boolean canSwipe(MotionEvent event) {
                    return !isSwipeBlocked(event);
                }
                @Override
                public boolean interceptTouch(MotionEvent event) {
                    return false;
                }
            });
        }
        // The scrim is 0 (fully transparent) when isShadowTransparent is true, and 0x99000000
        // otherwise: black at alpha 0x99, about 60% opacity. Sensitivity 0.5, and relate mode
        // turned off with offset 300, are fixed for all subclasses.
        backPage.setScrimColor(isShadowTransparent() ? 0 : 0x99000000).setSwipeSensitivity(0.5f).addListener(this).setSwipeRelateEnable(false).setSwipeRelateOffset(300);
    }

    /**
     * 返回 true，屏蔽本次滑动；仅在拦截模式下生效
     *
     * @param ev
     * @return
     */
    public boolean isSwipeBlocked(MotionEvent ev) {
        return false;
    }

    /**
     * 返回 true，使用拦截模式 返回false，不使用
     *
     * @return
     */
    public boolean isSwipeInterceptEnabled() {
        return false;
    }

    /**
     * 返回 true，滑动关闭时 无阴影 返回 false, 滑动关闭时有阴影
     *
     * @return
     */
    protected boolean isShadowTransparent() {
        return false;
    }

    /**
     * 返回 true,设置半透明主题 返回false，不使用
     *
     * @return
     */
    protected boolean shouldApplyTheme() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Only this View overload is overridden, so only content set through it creates the
        // keyboard helper.
        if (softKeyboardHelper == null) {
            softKeyboardHelper = new SoftKeyboardStateHelper(this);
            softKeyboardHelper.addListener(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Ends the startSwipeBack phase begun in onCreate, once creation has finished.
        BSwipeBackHelper.stopSwipeBack(this);
    }

    @Override
    protected void onDestroy() {
        BSwipeBackHelper.removePage(this);
        if (softKeyboardHelper != null) {
            softKeyboardHelper.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // finish also removes the page, so removePage runs again later in onDestroy.
        BSwipeBackHelper.removePage(this);
        super.finish();
    }

    /* 滑动代理接口 */
    @Override
    public void onSwipeStarted() {
    }

    @Override
    public void onSwipeScrolled(float scrollPercent, int edgeFlag) {
    }

    /* 当关闭页面时，处理离开效果 */
    @Override
    public void onSwipeClosed() {
        // Skipped when the activity is already finishing, so finish is not called twice; the zero
        // transition suppresses the exit animation.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /* 键盘代理方法 */
    @Override
    public void onKeyboardShown(int keyboardSize) {
        SystemProperty.setSoftKeyboardWindowHeight(this, keyboardSize);
    }

    @Override
    public void onKeyboardHidden() {
    }
}
