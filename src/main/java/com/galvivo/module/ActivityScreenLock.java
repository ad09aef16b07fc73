package com.galvivo.module;

import android.support.v4.app.Fragment;

import com.galvivo.third.screen_lock.ScreenLockActivity;

/**
 * The app's lock screen: ScreenLockActivity with the feed of FragmentScreenLock as its content.
 */
public class ActivityScreenLock extends ScreenLockActivity {

    @Override
    protected Fragment createFragment() {
        return new FragmentScreenLock();
    }
}
