package com.galvivo.host;

import android.os.SystemClock;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's wall clock tells the real time, as a phone's does. Robolectric starts the framework's
 * clock (its System.currentTimeMillis(), which DateUtils.isToday reads) near 0 for each test; it is
 * brought to the real time that the app stamps before the app starts, and the looper's clock goes
 * on from there. Named in META-INF/services, so the start and every test get it.
 */
public class HostClock implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }
}
