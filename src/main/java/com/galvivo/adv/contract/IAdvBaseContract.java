/*
 * View side of the ad presenters: show or hide the slot, take the filtered slot list, show one
 * item, and report the slot position used for filtering.
 */
package com.galvivo.adv.contract;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

public interface IAdvBaseContract {

    interface IView {

        void setVisible(boolean isVisible);

        void showList(List<AdvDataModel> models);

        void showItem(int position, AdvItemModel model);

        /**
         * Matched against AdvDataModel.getPos to pick this view's slots.
         */
        int getAdvPosition();
    }
}
