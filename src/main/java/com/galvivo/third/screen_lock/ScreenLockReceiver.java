/*
 * Broadcast receiver registered by ScreenLockHelper. A battery change becomes a type-10
 * ScreenLockEvent with the level fraction, a status label and a charging flag; that event is
 * cached in ScreenLockHelper.lastEvent and posted to EventBus. User-present and screen-off
 * broadcasts record their action in ScreenLockHelper.userPresentAction. Screen-off also asks
 * ScreenLockService to show the lock activity. Other registered actions are ignored.
 */
package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockReceiver extends BroadcastReceiver
{
    /**
     * Kept across broadcasts, so a status that no case handles reuses the previous label. The
     * initial value is used until a handled status arrives.
     */
    private String batteryStatus = "未知状态";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            this.handleBatteryChanged(intent);
        }
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            ScreenLockHelper.userPresentAction = Intent.ACTION_USER_PRESENT;
            this.handleUserPresent(intent);
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ScreenLockHelper.userPresentAction = Intent.ACTION_SCREEN_OFF;
            this.handleScreenOff(intent);
        }
    }

    private void handleBatteryChanged(Intent intent) {
        int status = intent.getIntExtra("status", -1); // 获取电池充电状态。
        int plugged = intent.getIntExtra("plugged", -1); // 获取充电类型。
        ScreenLockEvent event = new ScreenLockEvent(10);
        // Level divided by scale gives a fraction, for example 45 / 100 = 0.45.
        event.batteryLevel = intent.getIntExtra("level", -1) / (float) intent.getIntExtra("scale", -1);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING: // 充电中
                this.batteryStatus = "充电保护中";
                event.chargingState = 1;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING: // 放电中
                this.batteryStatus = "养护电池中";
                event.chargingState = 0;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING: // 未充电
                this.batteryStatus = "养护电池中";
                event.chargingState = 0;
                break;
            case BatteryManager.BATTERY_STATUS_FULL: // 已充满
                this.batteryStatus = "充电完成";
                event.chargingState = 0;
                break;
            // Unmatched statuses leave chargingState unset here and keep the previous label.
            default:
                break;
        }
        event.batteryStatus = batteryStatus;
        // Cached before posting so an activity created later can still read the latest battery
        // state.
        ScreenLockHelper.lastEvent = event;
        EventBus.getDefault().post(event);
    }

    private void handleScreenOff(Intent intent) {
        ScreenLockService.showLockActivity();
    }

    private void handleUserPresent(Intent intent) {
    }

}
