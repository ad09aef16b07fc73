/*
 * Free-play presenter on config key config.ad.player.free; the base showAd shows the first item
 * once, with no rotation.
 */
package com.galvivo.adv.presenter;

public class AdvPlayFreePresenter extends AdvBasePresenter {

    @Override
    protected int getPosition() {
        return this.view.getAdvPosition();
    }

    @Override
    protected void onTick() {
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.player.free";
    }

    @Override
    protected boolean isAutoRotate() {
        return false;
    }
}
