/*
 * A live variant of PlayerControllerImpl that keeps all of the parent's wiring and behaviour,
 * inflates player_controller_live_impl instead, and turns off seeking on the gesture layer.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.player.R;

public class PlayerControllerLiveImpl extends PlayerControllerImpl {

    public PlayerControllerLiveImpl(Context context) {
        super(context);
    }

    public PlayerControllerLiveImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLiveImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View inflatedView) {
        // The parent must run first because it creates viewHolder, so the live layout needs every
        // id that the parent's ViewHolder wires.
        super.onViewInflated(inflatedView);
        viewHolder.touchLayout.setEnableSeek(false);
    }

    /**
     * Overrides the parent's type code of 0.
     */
    @Override
    public int getControllerType() {
        // Type 3, the live controller that HiveVideoPlayer.setupController(3) builds.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller_live_impl;
    }
}
