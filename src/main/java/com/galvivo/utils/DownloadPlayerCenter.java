/*
 * Static entry points that choose which detector dialog or download screen to open, based on
 * SPConst.thunderEnabled and the URL. It also holds a Wi-Fi-only cleanup that stops the thunder
 * tasks that have not finished.
 */
package com.galvivo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.module.download.ActivityNormalDownload;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.views.DialogDownloadDetector;
import com.galvivo.views.DialogM3u8Detector;
import com.galvivo.views.DialogThunderDetector;

import java.util.List;

public class DownloadPlayerCenter {

    public static void showThunderDetector(Context context, boolean direct, String url, String originUrl) {
        if(direct) {
            // The direct path passes url as both of the first two arguments, followed by originUrl
            // and two nulls.
            new DialogThunderDetector(context).showDialog().parseForDownload(url, url, originUrl, null, null);
        }else {
            new DialogThunderDetector(context).showDialog().parseAndPlay(url);
        }
    }


    public static void openDownloadPage(Context context) {
        if(SPConst.thunderEnabled) {
            FragmentThunder.start(context);
        }else {
            ActivityNormalDownload.start(context);
        }
    }


    public static void scheduleTaskCleanup() {
        boolean result = NetworkUtils.isWifi(GlobalApp.getContext());
        // Cleanup is skipped entirely when the device is not on Wi-Fi.
        if(!result) {
            return;
        }
        // The task scan runs on the thread pool after a delay of 1000.
        ThreadPools.getInstance().submitDelayed(() -> removeUnfinishedTasks(), 1000);
    }

    private static void removeUnfinishedTasks() {
        IThunderProvider thunderProvider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
        if(thunderProvider != null) {
            List<ThunderTaskModel> models = thunderProvider.getAllTasks();
            for(int i = 0;i <models.size();i ++) {
                // Every task whose status is not 2 is stopped, not removed.
                if(models.get(i).getStatus() != 2) {
                    thunderProvider.stopTask(models.get(i).getUrl());
                }
            }
        }
    }


    public static void showPlayDetector(Context context, DramaBean dramaBean, DramaVideosBean videosBean, String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // The m3u8 check comes before the thunder flag, so such URLs always go to the m3u8
        // detector.
        if(url.endsWith("m3u8")) {
            DialogM3u8Detector.showDetector(context, dramaBean, videosBean, url);
            return;
        }

        if(SPConst.thunderEnabled) {
            new DialogThunderDetector(context).showDialog().setDramaAndParse(dramaBean, videosBean, url);
        }else {
            new DialogDownloadDetector(context).startDownload(dramaBean, url).show();
        }
    }


}
