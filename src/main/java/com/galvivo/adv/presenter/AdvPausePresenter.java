/*
 * Player-pause presenter on config key config.ad.player.pause; the base showAd shows the first
 * item once, with no rotation.
 */
package com.galvivo.adv.presenter;

public class AdvPausePresenter extends AdvBasePresenter {

    @Override
    protected int getPosition() {
        return this.view.getAdvPosition();
    }

    @Override
    protected void onTick() {
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.player.pause";
    }

    @Override
    protected boolean isAutoRotate() {
        return false;
    }
}
