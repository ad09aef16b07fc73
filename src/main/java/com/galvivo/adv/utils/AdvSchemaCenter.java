/*
 * Opens an ad when it is tapped. An optional global listener is told first, then the ad type picks
 * the action: type 0 opens the ad URL and type 1 starts a download.
 */
package com.galvivo.adv.utils;

import android.app.Activity;
import android.content.Context;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.net.NetHelper;
import com.galvivo.utils.system.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告跳转服务
 */

public class AdvSchemaCenter {
    public interface OnAdvSchemeJumpListener {
        /**
         * 广告跳转回调
         *
         * @param itemModel 广告实体
         */
        void onSchemeJump(AdvItemModel itemModel);
    }

    private static OnAdvSchemeJumpListener jumpListener;

    /**
     * 打开广告
     */
    public static void jump(Context context, AdvItemModel itemModel) {
        if (jumpListener != null) {
            jumpListener.onSchemeJump(itemModel);
        }
        // Types other than 0 and 1 only reach the listener, and nothing is opened.
        if (itemModel.getAdType() == 0) {
            CommonUtils.openUrl(context, itemModel.getAdUrl());
        }

        if (itemModel.getAdType() == 1) {
            // Inside an Activity the download is requested through an EventBus DownloadEvent
            // carrying the full URL. Other contexts open the channel page with the raw ad URL as
            // its downloadUrl query parameter.
            if (context instanceof Activity) {
                EventBus.getDefault().post(new DownloadEvent(NetHelper.toFullUrl(itemModel.getAdUrl())));
            } else {
                CommonUtils.openUrl(context, AdvManager.getInstance().getChannel() + "?downloadUrl=" + itemModel.getAdUrl());
            }

        }
    }

    public static void setJumpListener(OnAdvSchemeJumpListener jumpListener) {
        AdvSchemaCenter.jumpListener = jumpListener;
    }
}
