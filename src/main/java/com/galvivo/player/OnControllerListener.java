/*
 * Callbacks a controller raises for user actions, passed through
 * HiveVideoPlayer.setOnControllerListener to the adapter; destroy resets the listener to null.
 */
package com.galvivo.player;

import android.view.View;

public interface OnControllerListener {

     boolean onCastClick(View view);
     boolean onDanmuClick(View view);
     boolean onFloatClick(View view);

     boolean onLiveClick(View view);
     boolean onSettingClick(View view);
     boolean onDoubleTap(View view);
     boolean onSlide(View view, int oritation, float rate);
     void onVolumeChanged(int progress);
     void onBrightnessChanged(float progress);
     //lock unlock 点击播放器时
     boolean onSwitchView(View view, boolean isLocked);
     boolean onLongPress(View view);

     int getMenuMode();
     int getControllerMode();
     boolean onMenuClick(View view);
     //显示隐藏控制器
     boolean onToggleView(View view, boolean isShow);
}
