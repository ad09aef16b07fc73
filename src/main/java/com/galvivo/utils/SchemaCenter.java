/*
 * Handles app-opening URIs and the download confirmation they may trigger. handleSchema reads the
 * downloadUrl and movieId query parameters from the intent's data, and both can act on one URI:
 * the download first, then the player. It then reports an ad click when the intent carries one.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.SampleDialog;

/**
 * 对scheme结构的处理
 */
public class SchemaCenter {

    public static void handleSchema(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // Any exception in this block, such as a movieId that isn't a whole number, is printed and
        // stops the remaining steps, including the ad report.
        try {
            String downloadUrl = data.getQueryParameter("downloadUrl");
            String movieId = data.getQueryParameter("movieId");
            if (!TextUtils.isEmpty(downloadUrl)) {
                //弹出下载对话框
                startDownloadWithConfirm(activity, downloadUrl);
            }
            if (!TextUtils.isEmpty(movieId)) {
                // Integer.parseInt rejects values such as "12a", or numbers above 2147483647, and
                // those land in the catch below.
                ActivityDetailPlayer.start(activity, Integer.parseInt(movieId));
            }
            //针对广告情况上报
            reportAdStatistic(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载，开始之前弹出下载对话框
     */
    public static void startDownloadWithConfirm(final Activity activity, final String downloadUrl) {
        // On Wi-Fi the download starts at once; otherwise the user must confirm first, and
        // cancelling only closes the dialog.
        if (!NetworkUtils.isWifi(activity)) {
            final SampleDialog dialog = new SampleDialog(activity);
            dialog.setTitleText("下载提示");
            dialog.setContentText("在非wifi网络下下载？");
            dialog.setLeftText("取消");
            dialog.setRightText("下载");
            dialog.setListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onItemClick(boolean confirmed) {
                    dialog.dismiss();
                    if (confirmed) {
                        DownloadHelper.getInstance().download(activity, downloadUrl);
                    } else {
                        return;
                    }
                }
            });
            dialog.show();
        } else {
            DownloadHelper.getInstance().download(activity, downloadUrl);
        }
    }

    private static void reportAdStatistic(Intent intent) {
        // The ad model travels as the serializable extra "adItemData"; intents without it report
        // nothing.
        AdvItemModel advItemModel = (AdvItemModel) intent.getSerializableExtra("adItemData");
        if (advItemModel != null) {
            AdStatisticHelper.getStatisticInterface().reportClick(advItemModel);
        }
    }
}
