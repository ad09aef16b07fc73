/*
 * Splash presenter on config key config.ad.splash; its timer runs, but onTick does nothing, so
 * only the first item is shown.
 */
package com.galvivo.adv.presenter;

public class AdvSplashPresenter extends AdvBasePresenter {

    @Override
    protected int getPosition() {
        return this.view.getAdvPosition();
    }

    @Override
    protected void onTick() {
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.splash";
    }

    @Override
    protected boolean isAutoRotate() {
        return true;
    }
}
