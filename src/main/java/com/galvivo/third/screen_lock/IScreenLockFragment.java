/*
 * Declares the callbacks a lock-screen fragment receives from its hosting activity.
 */
package com.galvivo.third.screen_lock;

public interface IScreenLockFragment {
	void onVisibilityChanged(boolean visible);
	void onTimeClicked();
	void onRefreshClicked();
}
