package com.galvivo.adv.utils;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;

/**
 * 广告上报接口
 */
public interface AdStatisticInterface {
    void reportShow(AdvDataModel advDataModel);

    void reportItemShow(AdvItemModel advItemModel);

    void reportClick(AdvItemModel advItemModel);
}
