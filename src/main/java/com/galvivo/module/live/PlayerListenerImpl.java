/*
 * Gives the player controller fixed answers for each callback: both modes are 0, cast and danmu
 * clicks return false, the float click returns false after its work, and the other view callbacks
 * return true. The only action is in onFloatClick, which finishes the owning activity when the
 * screen is in portrait. Status, brightness and volume changes are ignored.
 */
package com.galvivo.module.live;

import android.content.res.Configuration;
import android.view.View;

import com.galvivo.player.OnControllerListener;
import com.galvivo.player.PlayerAdapter;

import java.lang.ref.WeakReference;

public class PlayerListenerImpl implements OnControllerListener, PlayerAdapter.OnPlayerStatusListener {

    @Override
    public int getControllerMode() {
        return 0;
    }

    @Override
    public int getMenuMode() {
        return 0;
    }

    @Override
    public boolean onToggleView(View view, boolean isVisible) {
        return true;
    }

    @Override
    public boolean onSwitchView(View view, boolean isNext) {
        return true;
    }

    @Override
    public boolean onCastClick(View view) {
        return false;
    }

    @Override
    public boolean onDanmuClick(View view) {
        return false;
    }

    @Override
    public boolean onSettingClick(View view) {
        return true;
    }

    @Override
    public boolean onMenuClick(View view) {
        return true;
    }

    @Override
    public boolean onLiveClick(View view) {
        return true;
    }

    @Override
    public boolean onDoubleTap(View view) {
        return true;
    }

    @Override
    public boolean onLongPress(View view) {
        return true;
    }

    @Override
    public boolean onSlide(View view, int mode, float delta) {
        return true;
    }

    @Override
    public void onBrightnessChanged(float bright) {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public boolean onFloatClick(View view) {
        // The activity is held weakly, so get() can be null once it has been collected; in that
        // case nothing happens.
        if(activityRef != null  && activityRef.get() != null) {
            int orientation = activityRef.get().getResources().getConfiguration().orientation;
            // Finishing happens only in portrait; in landscape the click returns false without
            // acting.
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                activityRef.get().finish();
            }
            return false;
        }
        return false;
    }


    @Override
    public void onStatusChanged(int status, Object obj) {

    }


    public PlayerListenerImpl(ActivityLive activity) {
        // A WeakReference keeps this listener from holding the activity in memory after it is
        // gone.
        this.activityRef = new WeakReference<ActivityLive> (activity);
    }

    private WeakReference<ActivityLive> activityRef;
}
