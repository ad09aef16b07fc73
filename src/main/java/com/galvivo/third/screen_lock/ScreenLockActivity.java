/*
 * Shows a full-screen lock screen over the keyguard, with a header of date, time, refresh and
 * battery items, a drawer and a hosted fragment. Almost every action goes through EventBus as a
 * ScreenLockEvent. A Timer posts a refresh event every second, the receiver posts battery events,
 * the scrolling behavior posts header expand and collapse events, and clicks and the back key post
 * their own types. onScreenLockEvent handles all of them on the main thread and forwards
 * visibility, time and refresh callbacks to the fragment. Drawer scroll progress drives the fade
 * between the content and the background.
 */
package com.galvivo.third.screen_lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.views.ScreenLockBackgroundLayout;
import com.galvivo.third.screen_lock.views.ScreenLockBottomView;
import com.galvivo.third.screen_lock.views.ScreenLockCoordinatorLayout;
import com.galvivo.third.screen_lock.views.ScreenLockDrawerLayout;
import com.galvivo.third.screen_lock.views.ScreenLockItemBatteryView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;
import com.galvivo.third.screen_lock.views.ScreenLockItemMenuView;
import com.galvivo.third.screen_lock.views.ScreenLockItemRefreshView;
import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.ThemeUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenLockActivity extends FragmentActivity implements View.OnClickListener, IScreenLockFragment, ScreenLockDrawerLayout.OnScrollerListener {
	private Fragment fragment;
	private ViewHolder views;
	private Timer timer;

	/**
	 * The timer task posts this one instance every second, so it must be assigned before the timer
	 * is scheduled or the task would post null.
	 */
	public ScreenLockEvent event;
	/**
	 * Static flag set true in onCreate and false in onPause and onDestroy, so other code can check
	 * whether the lock screen is showing without an activity reference.
	 */
	public static boolean visible = false;

	private void setupFullscreen() {
		// FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard, and
		// FLAG_DISMISS_KEYGUARD asks the system to dismiss the keyguard when this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		// setStatusBarColor exists only from Lollipop on, so older versions fall back to a
		// translucent status bar instead of a transparent colored one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// 背景设置透明
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Window flags are applied before super.onCreate and setContentView so the window is
		// configured before any content is attached.
		ThemeUtils.makeActivityTranslucent(this);
		setupFullscreen();
		super.onCreate(savedInstanceState);
		SPTools.getEditor().putBoolean("screen_lock_show_flag", true);
		visible = true;
		// refresh UI event, posted every second by the timer
		event = new ScreenLockEvent(4);
		setContentView(R.layout.screen_lock_activity);
		// ViewHolder looks views up in the inflated layout, so it has to come after
		// setContentView.
		views = new ViewHolder(this);
		views.headerLayout.setOnClickListener(this);
		views.timeView.setOnClickListener(this);
		views.refreshView.setOnClickListener(this);
		fragment = createFragment();
		// Registration comes before scheduling because the task's first run has zero delay and
		// posts the refresh event immediately.
		EventBus.getDefault().register(this);
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
		views.drawerLayout.setOnScollerListener(this);
		// Seeds the battery item with the last battery event cached by ScreenLockReceiver instead
		// of waiting for the next battery broadcast.
		views.batteryView.updateBattery(ScreenLockHelper.lastEvent);
		views.backgroundLayout.setForegroundEnable(false);
		if (fragment instanceof IScreenLockFragment) {
			views.bottomView.setScreenFragment((IScreenLockFragment) fragment);
		}

        // Top padding equals the notch or status bar height, which keeps the content below the
        // transparent status bar drawn over it.
        views.backgroundLayout.setPadding(0, (int) ScreenLockHelper.getStatusBarHeight(), 0, 0);

		DLog.d("ScreenLockActivity", "onCreate");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.layout_fragment_container, fragment);
		transaction.commit();
	}

	/**
	 * Subclasses can override this to host another fragment. The forwarding methods below reach
	 * the fragment only when it implements IScreenLockFragment.
	 */
	protected Fragment createFragment() {
		return new ScreenLockFragment();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-applies the window flags and system UI visibility on every focus change, so the
		// immersive full-screen layout is restored when focus returns.
		setupFullscreen();
	}

	/**
	 * Events can come from the timer thread, the receiver, the scrolling behavior and click
	 * handlers, but ThreadMode.MAIN delivers them on the main thread, so views are only touched
	 * there. Each event carries one type, so at most one branch runs.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScreenLockEvent(ScreenLockEvent event) {
		// header expanded
		if (event.type == 1) {
			onVisibilityChanged(true);
		}
		// header collapsed
		if (event.type == 2) {
			onVisibilityChanged(false);
		}
		// refresh UI
		if (event.type == 4) {
			views.dateView.initLayout();
			views.timeView.initLayout();
		}
		// back pressed
		if (event.type == 5) {
			views.drawerLayout.open();
		}
		// dismiss activity
		if (event.type == 3) {
			views.bottomView.initLayout();
			finish();
		}
		// time clicked
		if (event.type == 6) {
			onTimeClicked();
			// The behavior instance is static and is cleared in onDestroy, so it can be null here.
			if (ScreenLockScrollingBehavior.instance != null) {
				ScreenLockScrollingBehavior.instance.expand();
			}
		}
		// refresh clicked
		if (event.type == 7) {
			onRefreshClicked();
		}
		// refresh setting item
		if (event.type == 8) {
			views.refreshView.initLayout();
		}
		// stop refreshing
		if (event.type == 9) {
			views.refreshView.stopRotation();
		}
		// battery update
		if (event.type == 10) {
			views.batteryView.updateBattery(event);
		}
	}

	/**
	 * As a field initializer this task exists before onCreate schedules it. It runs on the Timer's
	 * own thread and relies on EventBus to hand the event to the main thread.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			EventBus.getDefault().post(event);
		}
	};

	/**
	 * Caches every header, drawer and container view after a single lookup, so event handlers do
	 * not search the view tree each second.
	 */
	static class ViewHolder {
		ScreenLockBackgroundLayout backgroundLayout;
		ScreenLockDrawerLayout drawerLayout;

		ScreenLockItemDateView dateView;
		ScreenLockItemTimeView timeView;
		ScreenLockItemMenuView menuView;
		ScreenLockItemRefreshView refreshView;
		ScreenLockItemBatteryView batteryView;

		ScreenLockCoordinatorLayout coordinatorLayout;
		RelativeLayout headerLayout;
		ScreenLockBottomView bottomView;
		FrameLayout fragmentContainer;

		ViewHolder(FragmentActivity activity) {
			backgroundLayout = activity.findViewById(R.id.layout_root);
			drawerLayout = activity.findViewById(R.id.layout_drawer);

			timeView = activity.findViewById(R.id.header_time);
			dateView = activity.findViewById(R.id.header_date);
			menuView = activity.findViewById(R.id.header_menu);
			refreshView = activity.findViewById(R.id.header_refresh);

            batteryView = activity.findViewById(R.id.header_battery);
			headerLayout = activity.findViewById(R.id.layout_header);
			coordinatorLayout = activity.findViewById(R.id.layout_coordinator);
			bottomView = activity.findViewById(R.id.layout_bottom);
			fragmentContainer = activity.findViewById(R.id.layout_fragment_container);
		}
	}

	@Override
	public void onProgress(float value) {
        // The content fades with the cube of the remaining progress while the background
        // foreground rises linearly. At value 0.5 the content alpha is 0.125 and the foreground
        // alpha is 0.5.
        float alpha = (float) Math.pow(1 - value, 3);
        views.coordinatorLayout.setAlpha(alpha);
        views.backgroundLayout.setForegroundAlpha(value);
        views.bottomView.setTransitionProgress(value);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DLog.d("ScreenLockActivity", "onResume");
	}

	@Override
	public void onClick(View view) {
		// Clicks are posted as events instead of being handled directly, so they reach the
		// fragment through the same onScreenLockEvent path as every other source.
		if (view.getId() == R.id.header_refresh) {
			EventBus.getDefault().post(new ScreenLockEvent(7));
		}
		if (view.getId() == R.id.header_time) {
			EventBus.getDefault().post(new ScreenLockEvent(6));
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (fragment instanceof IScreenLockFragment) {
			((IScreenLockFragment) fragment).onVisibilityChanged(visible);
		}
	}

	@Override
	public void onTimeClicked() {
		if (fragment instanceof IScreenLockFragment) {
			((IScreenLockFragment) fragment).onTimeClicked();
		}
	}

	@Override
	public void onRefreshClicked() {
		if (fragment instanceof IScreenLockFragment) {
			((IScreenLockFragment) fragment).onRefreshClicked();
		}
	}

	@Override protected void onPause() {
		// overridePendingTransition(0, 0) removes the transition animation. Every pause then calls
		// unlockScreen to disable the system keyguard.
		super.onPause(); overridePendingTransition(0, 0);
        ScreenLockHelper.unlockScreen();
        DLog.d("ScreenLockActivity", "onPause");
		visible = false;
	}

	@Override protected void onDestroy() {
		// Unregistering and cancelling the timer stop refresh events from reaching this activity
		// after it is destroyed.
		EventBus.getDefault().unregister(this); if (this.timer != null) {
			this.timer.cancel();
		}
		visible = false;
		// Clearing the static behavior reference makes later time-click events skip the expand
		// call.
		super.onDestroy(); ScreenLockScrollingBehavior.instance = null;
        DLog.d("ScreenLockActivity", "onDestroy");
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the activity. It posts type 5, and
		// onScreenLockEvent opens the drawer in response.
		EventBus.getDefault().post(new ScreenLockEvent(5));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DLog.d("ScreenLock", "onKeyDown=" + keyCode);
		// Returning true consumes the home key code whenever it is delivered here. Every other key
		// goes to the default handling.
		if (KeyEvent.KEYCODE_HOME == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
