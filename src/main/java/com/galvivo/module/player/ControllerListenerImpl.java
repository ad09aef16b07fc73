/*
 * Gives every callback it implements a default that does nothing: boolean callbacks return false,
 * the mode getters return 0 and brightness changes are ignored. Being abstract, it is meant to be
 * subclassed, overriding only the callbacks a screen needs.
 */
package com.galvivo.module.player;

import android.view.View;

import com.galvivo.player.OnControllerListener;

/**
 * @description: 播放器控制回调 - 空实现
 */
public abstract class ControllerListenerImpl implements OnControllerListener {
    @Override
    public boolean onMenuClick(View v) {
        return false;
    }

    @Override
    public boolean onSlide(View v, int ratio, float distance) {
        return false;
    }

    @Override
    public void onBrightnessChanged(float brightness) {
    }

    @Override
    public boolean onToggleView(View v, boolean showOrHide) {
        return false;
    }

    @Override
    public int getMenuMode() {
        return 0;
    }

    @Override
    public int getControllerMode() {
        return 0;
    }

    @Override
    public boolean onLongPress(View v) {
        return false;
    }

    @Override
    public boolean onSwitchView(View v, boolean isLeft) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View v) {
        return false;
    }

    @Override
    public boolean onCastClick(View v) {
        return false;
    }

    @Override
    public boolean onDanmuClick(View v) {
        return false;
    }

    @Override
    public boolean onFloatClick(View v) {
        return false;
    }

    @Override
    public boolean onLiveClick(View view) {
        return false;
    }

    @Override
    public boolean onSettingClick(View v) {
        return false;
    }
}
