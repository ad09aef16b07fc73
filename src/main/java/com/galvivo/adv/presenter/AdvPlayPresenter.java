/*
 * Player presenter on config key config.ad.player.play; its timer runs, but onTick does nothing,
 * so only the first item is shown.
 */
package com.galvivo.adv.presenter;

public class AdvPlayPresenter extends AdvBasePresenter {

    @Override
    protected int getPosition() {
        return this.view.getAdvPosition();
    }

    @Override
    protected void onTick() {
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.player.play";
    }

    @Override
    protected boolean isAutoRotate() {
        return true;
    }
}
