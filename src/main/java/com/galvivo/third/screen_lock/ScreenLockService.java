/*
 * Background service that opens the lock activity when the keyguard becomes locked. On creation it
 * registers the screen-event receiver, starts a worker HandlerThread, and polls the keyguard state
 * every second on a Timer thread. When polling sees a change from unlocked to locked, it posts
 * message -1 to the worker. The worker starts the lock activity with an `am start` shell command,
 * and falls back to startActivity if that throws. The static members share the receiver, the
 * filter and the target activity class, and setLockActivity changes the class that both launch
 * paths use.
 */
package com.galvivo.third.screen_lock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.ShellUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 锁屏后台服务类
 */

public class ScreenLockService extends Service {

    /**
     * Runs checkTask every second until onDestroy cancels it.
     */
    private Timer timer;

    // 监听屏幕的类
    private static ScreenLockReceiver screenReceiver;
    // 过滤需要监听的屏幕状态
    private static IntentFilter screenEventFilter;

    // 目标锁屏Activity类
    private static Class lockActivityClass = ScreenLockActivity.class;

    /**
     * Worker thread whose looper backs handler, so the shell command runs off the main thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Last keyguard state seen by checkTask; seeded in onCreate and flipped only on the Timer
     * thread.
     */
    private boolean lockState;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it offers no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        registerScreenReceiver();

        // 定时查询锁屏
        lockState = ScreenLockHelper.isKeyguardLocked();
        timer = new Timer();
        // The first check comes 1000 ms after scheduling, then one every 1000 ms.
        timer.schedule(checkTask, 1000, 1000);

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // -1 is the only message used; visibility is checked again because the activity
                // may have appeared while the message waited in the queue.
                if (msg.what == -1 && !ScreenLockActivity.visible) {
                    // 尝试使用命令行显示锁屏activity
                    try {
                        // Builds a command such as `am start --user '0' <package>/<activity class
                        // name>`; a failure reported in result is only logged, and only a thrown
                        // exception leads to the fallback.
                        ShellUtils.CommandResult result = ShellUtils.execCommand(getStartCommand(), false);
                        DLog.e("ScreenLockService", "thread=" + Thread.currentThread().getName() + " result=" + result.result
                                + " successMsg=" + result.successMsg + " errorMsg=" + result.errorMsg);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // The fallback still goes through canShowLock, so it does nothing if the
                        // activity became visible or the feature was switched off.
                        showLockActivity();
                    }
                }
            }
        };
    }

    private String getStartCommand() {
        return "am start --user '0' " + getBaseContext().getPackageName() + "/" + lockActivityClass
                .getName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters whichever receiver the static field holds at this moment.
        GlobalApp.appContext.unregisterReceiver(screenReceiver);
        if (timer != null)
            timer.cancel();
        // Quitting the looper drops any launch message still queued.
        handlerThread.quit();
    }

    /**
     * 添加屏幕监听事件
     */
    public static void registerScreenReceiver() {
        // 过滤需要监听的屏幕状态
        screenEventFilter = new IntentFilter();
        // SCREEN_ON, SCREEN_OFF and BATTERY_CHANGED are delivered only to receivers registered in
        // code, so the receiver is registered here rather than in the manifest.
        screenEventFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenEventFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenEventFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenEventFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        screenReceiver = new ScreenLockReceiver();
        // Each call builds and registers a new receiver and filter and overwrites both static
        // fields.
        GlobalApp.appContext.registerReceiver(screenReceiver, screenEventFilter);
    }

    /**
     * 设置目标锁屏类
     *
     * @param cls {@link Class}
     */
    public static void setLockActivity(Class cls) {
        try {
            lockActivityClass = cls;
            // Below API 19 only the receiver is registered. From 19 on the service is started, and
            // its onCreate registers the receiver and starts keyguard polling.
            if (Build.VERSION.SDK_INT < 19) {
                registerScreenReceiver();
            } else {
                Intent it = new Intent(GlobalApp.appContext, ScreenLockService.class);
                GlobalApp.appContext.startService(it);
            }
        } catch (Throwable e) {
            // Failures from registration or startService are printed and swallowed.
            e.printStackTrace();
        }
    }

    private static boolean canShowLock() {
        // Both must hold: the lock activity is not already showing, and ScreenLockHelper reports
        // the lock feature as enabled.
        return !ScreenLockActivity.visible && ScreenLockHelper.isScreenLockOpen();
    }

    /**
     * 显示锁屏Activity
     */
    public static void showLockActivity() {
        if (!canShowLock())
            return;
        Intent it = new Intent(GlobalApp.appContext, lockActivityClass);
        // NEW_TASK is required when an activity is started from the application context instead of
        // an activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApp.appContext.startActivity(it);
    }

    private TimerTask checkTask = new TimerTask() {
        @Override
        public void run() {
            // While the feature is off, lockState is not updated, so the first tick after it is
            // switched on compares against the old value.
            if (!ScreenLockHelper.isScreenLockOpen())
                return;
            if (lockState != ScreenLockHelper.isKeyguardLocked()) {
                // Only the unlocked-to-locked edge posts a launch; the opposite edge just flips
                // the state. removeMessages keeps at most one launch request in the queue.
                lockState = !lockState;
                if (lockState) {
                    if (!canShowLock())
                        return;
                    handler.removeMessages(-1);
                    handler.sendEmptyMessage(-1);
                }
            }
        }
    };
}
