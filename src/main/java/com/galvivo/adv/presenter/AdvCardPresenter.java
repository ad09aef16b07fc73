/*
 * Rotating card presenter that reads config key config.ad.card and on each timer tick shows the
 * next item of the current slot, wrapping to the start.
 */
package com.galvivo.adv.presenter;

import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

public class AdvCardPresenter extends AdvBasePresenter {

    private int index = 0;

    @Override
    protected int getPosition() {
        return this.view.getAdvPosition();
    }

    @Override
    protected void onTick() {
        // Counts ticks even when no slot is current, and keeps counting across showAds calls.
        index++;
        if (getCurrentAd() == null) {
            return;
        }

        List<AdvItemModel> sets = getCurrentAd().getAds();
        if (sets.size() == 1) {
            return;
        }
        // Example with 3 items: ticks show 1, then 2, then index 3 wraps to 0.
        if (index >= sets.size()) {
            index = 0;
        }
        view.showItem(index, sets.get(index));
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.card";
    }

    @Override
    protected boolean isAutoRotate() {
        return true;
    }
}
