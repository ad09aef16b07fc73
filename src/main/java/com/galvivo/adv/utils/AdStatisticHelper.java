/*
 * Holds one process-wide ad statistics reporter that callers fetch through getStatisticInterface.
 * Until setStatisticInterface installs one, a lazily built default answers each report call by
 * only writing a debug log line.
 */
package com.galvivo.adv.utils;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.utils.debug.DLog;

public class AdStatisticHelper {
    private static AdStatisticInterface statisticInterface;

    public static AdStatisticInterface getStatisticInterface() {
        // The default is built on the first request only when nothing was set, and it stays until
        // setStatisticInterface replaces it.
        if (statisticInterface == null) {
            statisticInterface = new AdStatisticInterface() {
                @Override
                public void reportShow(AdvDataModel advDataModel) {
                    DLog.log("未实现广告上报");
                }

                @Override
                public void reportItemShow(AdvItemModel itemModel) {
                    DLog.log("未实现广告上报");
                }

                @Override
                public void reportClick(AdvItemModel itemModel) {
                    DLog.log("未实现广告上报");
                }
            };
        }
        return statisticInterface;
    }

    /**
     * Passing null makes the next getStatisticInterface call build the logging default again.
     */
    public static void setStatisticInterface(AdStatisticInterface statisticInterface) {
        AdStatisticHelper.statisticInterface = statisticInterface;
    }
}
