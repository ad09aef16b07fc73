/*
 * List-activity base that closes on an edge swipe and stores the soft-keyboard height. onCreate
 * may apply a translucent window, then configures a swipe-back page listened to by this activity;
 * onSwipeClosed finishes it with no exit animation. Subclasses override the flags for blocking,
 * interception, shadow and theme.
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
 * 可滑动关闭的ListActivity
 *
 */
public abstract class SwipeListActivity extends BaseListActivity implements
		SoftKeyboardStateHelper.SoftKeyboardStateListener, BSwipeListener {
	
	/**
	 * Created on the first setContentView(View) and reused afterwards, so only one listener is
	 * registered.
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
		BSwipeBackPage backPage=BSwipeBackHelper.getOrCreatePage(this).setSwipeBackEnable(true);
		if(isSwipeInterceptEnabled())
		{
			// canSwipe negates isSwipeBlocked, so a subclass returning true there cancels that
			// swipe.
			backPage.setSwipeInterceptor(new BSwipeBackPage.ISwipe() {
	
				@Override
				public boolean canSwipe(MotionEvent ev) {
					return !isSwipeBlocked(ev);
				}
	
				@Override
				public boolean interceptTouch(MotionEvent event) {
					return false;
				}
			});
		}
		// isShadowTransparent defaults to false, giving a 0x99000000 scrim (black at alpha 0x99,
		// about 60% opacity); returning true gives 0, no shade.
		backPage.setScrimColor(isShadowTransparent() ? 0 : 0x99000000).setSwipeSensitivity(0.5f).addListener(this).setSwipeRelateEnable(false).setSwipeRelateOffset(300);
	}

	/**
	 * 返回true，屏蔽本次滑动；仅在拦截模式下生效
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
	 * 返回true使滑动关闭时无阴影效果 返回false滑动关闭时有阴影效果
	 * 
	 * @return
	 */
	protected boolean isShadowTransparent() {
		return false;
	}

	/**
	 * 返回true为设置半透明主题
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
		if (softKeyboardHelper == null) {
			softKeyboardHelper = new SoftKeyboardStateHelper(this);
			softKeyboardHelper.addListener(this);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Ends the swipe-back phase started in onCreate, once creation is complete.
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
		// Removed here as well as in onDestroy, so either exit path detaches the page.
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
		// The guard avoids a second finish; the zero transition suppresses the exit animation.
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
