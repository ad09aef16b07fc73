/*
 * Rotating float presenter on config key config.ad.float, the same key AdvFloatPresenter uses;
 * each tick shows the next item of the current slot, wrapping to the start.
 */
package com.galvivo.adv.presenter;

import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

public class AdvFloatLayoutPresenter extends AdvBasePresenter {

    private int index = 0;

    @Override
    protected int getPosition() {
        return this.view.getAdvPosition();
    }

    @Override
    protected void onTick() {
        index++;
        if (getCurrentAd() == null) {
            return;
        }

        List<AdvItemModel> sets = getCurrentAd().getAds();
        // With one item or none the tick changes nothing, although index keeps growing.
        if (sets.size() == 1 || sets.size() == 0) {
            return;
        }
        if (index >= sets.size()) {
            // Example with 2 items: ticks show 1, then 0, then 1.
            index = 0;
        }
        view.showItem(index, sets.get(index));
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.float";
    }

    @Override
    protected boolean isAutoRotate() {
        return true;
    }
}
