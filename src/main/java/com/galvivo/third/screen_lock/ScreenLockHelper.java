/*
 * Static helpers shared by the lock-screen classes. They register ScreenLockReceiver for screen,
 * battery and time broadcasts, disable the system keyguard, read and write the lock-screen enable
 * setting through SPTools, query the keyguard state and measure the status bar. The static fields
 * hold state that the receiver writes and the activity reads, such as the latest battery event.
 */
package com.galvivo.third.screen_lock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.SPTools;

public class ScreenLockHelper {

    public static long timestamp;
    /**
     * ScreenLockReceiver overwrites this with the latest user-present or screen-off action.
     */
    public static String userPresentAction = Intent.ACTION_USER_PRESENT;
    /**
     * Battery event cached by ScreenLockReceiver so a new ScreenLockActivity can show battery
     * state immediately.
     */
    public static ScreenLockEvent  lastEvent;

    public static void registerScreenReceiver()
    {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);

        // Each call builds and registers a separate receiver on the application context, so it
        // outlives any single activity.
        ScreenLockReceiver mScreenLockReceiver = new ScreenLockReceiver();
        GlobalApp.appContext.registerReceiver(mScreenLockReceiver, filter);
    }

    @SuppressWarnings("deprecation")
    public static void unlockScreen()
    {
        try
        {
            // Both the power and keyguard APIs used here are deprecated, hence the suppression.
            // Any Throwable is caught and printed, so a failure never reaches the caller of
            // onPause.
            PowerManager pm = (PowerManager) GlobalApp.appContext.getSystemService(Context.POWER_SERVICE);
            @SuppressWarnings("unused")
            PowerManager.WakeLock mWakelock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");

            KeyguardManager km = (KeyguardManager) GlobalApp.appContext.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
            kl.disableKeyguard();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isScreenLockOpen()
    {
        // Defaults to true when the setting has never been written.
        return SPTools.getEditor().getBoolean("screen_lock_setting_open", true);
    }

    public static void setScreenLockOpen(boolean open)
    {
        SPTools.getEditor().putBoolean("screen_lock_setting_open", open);
    }

    public static boolean isKeyguardLocked()
    {
        KeyguardManager keyguardManager = (KeyguardManager) GlobalApp.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        return  keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static float getStatusBarHeight() {
        // A positive notch height wins over the system status bar dimension.
        float height = NotchScreenUtil.getNotchHeight(GlobalApp.appContext);
        if (height > 0) {
            return height;
        }
        int identifier = GlobalApp.appContext.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the dimen is missing, which falls back to the non-positive
        // notch height. getDimension returns pixels, for example 24dp at density 3 gives 72.
        return identifier > 0 ? GlobalApp.appContext.getResources().getDimension(identifier) : height;
    }

}
