/*
 * Interstitial presenter that shows a random item at most once per interval for each view
 * position. It stores the time of the last showing through SPTools, and it overrides showAd so no
 * timer starts and no impression is reported.
 */
package com.galvivo.adv.presenter;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.utils.SPTools;

import java.util.Random;

public class AdvInterstitialPresenter extends AdvBasePresenter {

    @Override
    protected int getPosition() {
        return view.getAdvPosition();
    }

    @Override
    protected void showAd(AdvDataModel model) {
        String key = getTimestampKey();
        if (view != null) {
            long timestamp = SPTools.getEditor().getLong(key, 0L);
            // Example: interval 60 and a last showing 30 s ago hides the slot. A missing timestamp
            // reads as 0, so the first call shows an item.
            if ((System.currentTimeMillis() - timestamp) > model.getInterval() * 1000) {
                view.setVisible(true);
                // Picks uniformly among the filtered items, which showAds guarantees are
                // non-empty.
                int index = new Random().nextInt(model.getAds().size());
                view.showItem(index, model.getAds().get(index));
                // The stored time starts the next interval.
                SPTools.getEditor().putLong(key, System.currentTimeMillis());
            } else {
                view.setVisible(false);
            }
        }
    }

    private String getTimestampKey() {
        // Each view position keeps its own last-shown time.
        return "interstitial_timestamp_" + getPosition();
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.interstitial";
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
