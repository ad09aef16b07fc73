/*
 * Notification presenter on config key config.ad.notification that sends every filtered item of
 * the current slot to the view by index, with no rotation, visibility change or impression report.
 */
package com.galvivo.adv.presenter;

import com.galvivo.adv.model.AdvDataModel;

public class AdvNotificationPresenter extends AdvBasePresenter {

    @Override
    protected int getPosition() {
        return view.getAdvPosition();
    }

    @Override
    protected void showAd(AdvDataModel model) {
        if (view != null && model.getAds() != null) {
            for (int i = 0; i < model.getAds().size(); i++) {
                view.showItem(i, model.getAds().get(i));
            }
        }
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.notification";
    }

    @Override
    protected boolean isAutoRotate() {
        return false;
    }

    @Override
    protected void onTick() {
        // do nothing
    }
}
