package com.galvivo.third.screen_lock;

/**
 * Lock screen events: 1 header expanded, 2 collapsed, 3 finish, 4 per-second refresh, 5 open
 * drawer/back, 6 time click, 7 refresh click, 8 refresh item, 9 stop spinner, 10 battery.
 */
public class ScreenLockEvent {

    public int type;

    /**
     * Battery (type 10): level as a fraction 0..1, 1 while charging else 0, and the status text.
     */
    public float batteryLevel;
    public int chargingState;
    public String batteryStatus;

    public ScreenLockEvent(int type) {
        this.type = type;
    }
}
