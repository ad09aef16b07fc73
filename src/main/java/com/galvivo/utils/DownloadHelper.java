/*
 * Downloads an APK into a cache folder under a name taken from the MD5 of its full URL, shows
 * progress notifications and installs the file when done. download stores the activity and URL and
 * runs the work on a new thread. The SimpleDownloader callbacks send messages through WorkHandler,
 * and handleWorkMessage updates one ProgressNotificationHelper per key and launches the installer.
 * activity and downloadUrl are single fields, so the latest download call decides which activity
 * shows toasts and installs.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.os.Message;
import android.util.Pair;

import com.galvivo.net.NetHelper;
import com.galvivo.net.download.sample.SimpleDownloader;
import com.galvivo.update.UpdateEvent;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.views.widgets.CommonToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.wlf.filedownloader.util.FileUtil;

/**
 * 描述：广告安装包下载帮助类
 */

public class DownloadHelper implements SimpleDownloader.OnDownloadListener, WorkHandler.IWorkHandler, Runnable{
    private Activity activity;
    private String downloadUrl;
    /**
     * Keyed by the string carried in each message: run uses savePath and onProgress uses the
     * downloader's url argument. An entry under savePath means a task for that file is still open.
     */
    private Map<String, ProgressNotificationHelper> notificationHelpers = new HashMap<>();
    /**
     * Holds the last reported fraction per url, so updates can be limited to whole-percent
     * changes.
     */
    private Map<String, Float> progressMap = new HashMap<>();
    private WorkHandler workHandler = new WorkHandler(this);
    /**
     * Each new notification helper takes the next id, counting up from 8000.
     */
    private int nextNotificationId = 8000;//通知ID


    private DownloadHelper() {

    }

    public static DownloadHelper getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static DownloadHelper instance = new DownloadHelper();
    }

    public void download(Activity activity, String url) {
        this.activity = activity;
        this.downloadUrl = NetHelper.toFullUrl(url);
        new Thread(this).start();
    }

    @Override
    public void run() {
        // The path is taken from the downloadUrl field when the thread runs, so the same URL
        // always maps to the same file.
        String savePath = getApkPath(downloadUrl);
        try{
            // The duplicate check only sees helpers that were created under the savePath key.
            if(notificationHelpers.get(savePath) != null) {
                showToast("任务已存在！");
                return;
            }
            // A file that already exists is installed directly, with no new download.
            if(FileUtil.isFileExist(savePath)) {
                isDownloaded(savePath, true);
                return;
            }

            showToast("开始下载");
            long id = SimpleDownloader.newInstance(GlobalApp.appContext).download(downloadUrl, savePath, this);
            // Any id other than 1 counts as a failure. The catch block then sends -1 for a failure
            // toast, deletes the file and drops the helper.
            if(id != 1) {
                throw new RuntimeException("下载失败");
            }

            Message success = Message.obtain();
            success.what = 1;
            success.obj = new Pair<>(savePath, savePath);
            workHandler.sendMessage(success);

        }catch (Exception e) {
            workHandler.sendEmptyMessage(-1);
            FileUtils.deleteFile(new File(savePath));
            notificationHelpers.remove(savePath);
        }
    }


    /**
     * 显示Toast消息
     * @param message
     */
    private void showToast(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonToast.show(message);
            }
        });
    }


    @Override
    public void handleWorkMessage(Message msg) {
        UpdateEvent event = new UpdateEvent();
        switch (msg.what) {
            case 1://下载完成
                // Installs the file, pushes a type 5 event to the notification and drops the
                // helper so the same path can be downloaded again.
                Pair<String, String> pairFinish = (Pair<String, String>) msg.obj;
                event.type = 5;
                event.data = pairFinish.second;
                InstallHelper.installApk(activity, pairFinish.second);
                getNotificationHelper(pairFinish.first).onUpdateEvent(event);
                notificationHelpers.remove(pairFinish.first);
                break;
            case 2://更新进度
                event.type = 1;
                Pair<String, Float> pairProgress = (Pair<String, Float>) msg.obj;
                event.data = pairProgress.second;
                getNotificationHelper(pairProgress.first).onUpdateEvent(event);
                break;
            default:
                CommonToast.show("下载失败");
                break;
        }

    }



    private ProgressNotificationHelper getNotificationHelper(String url) {
        if(notificationHelpers.get(url) == null) {
            // The post-increment gives this helper the current id and moves the counter on.
            ProgressNotificationHelper helper = ProgressNotificationHelper.create(nextNotificationId ++);
            helper.setTitle("正在下载文件……");
            helper.setContentText(GlobalApp.appContext.getString(com.galvivo.base.R.string.update_notification_msg) + url);
            helper.setBigText(GlobalApp.appContext.getString(com.galvivo.base.R.string.update_notification_install));
            helper.setSubTitle(GlobalApp.appContext.getString(com.galvivo.base.R.string.update_notification_install_msg));
            helper.build();

            notificationHelpers.put(url, helper);
        }
        return notificationHelpers.get(url);
    }


    @Override
    public void onProgress(String url, long downloadSize, long fileSize) {
        // Example: 512 of 2048 bytes gives 0.25, which is 25 percent below.
        float progress = (float) downloadSize / fileSize;
        Pair<String, Float> progressPair = new Pair<>(url, progress);
        if(progressMap.get(url) == null) {
            progressMap.put(url, progress);
        }

        int newProgress = (int) (progress * 100 );
        int oldProgress = (int) (progressMap.get(url) * 100);
        // Posts only when the whole percent changes, plus every report at 0 or 100; for example,
        // 25.3% after 25.1% posts nothing.
        if(newProgress != oldProgress || newProgress == 100 || newProgress == 0) {
            Message update = Message.obtain();
            update.what = 2;
            update.obj = progressPair;
            workHandler.sendMessage(update);
        }
        progressMap.put(url, progress);
    }


    /**
     * 是否下载完成
     *
     * @param path
     * @return
     */
    @Override
    public boolean isDownloaded(String path, boolean downloaded) {
        if(downloaded) {
            InstallHelper.installApk(activity, path);
        }
        return downloaded;
    }

    public static String getApkPath(String url) {
        // Creates the folder on demand, then appends the MD5 of the URL and ".apk".
        String savePath = adDownloadDir;
        if (!new File(savePath).exists()) {
            FileUtils.makeDirs(savePath);
        }

        savePath += Md5Utils.md5(url) + ".apk";
        return savePath;
    }


    /**
     * Resolved when the class loads, so GlobalApp.appContext must already be set by then.
     */
    private static String adDownloadDir = GlobalApp.appContext.getCacheDir() + "/ad_download/";

    public void clearCache() {
        // Deletes the whole download folder on the thread pool instead of the calling thread.
        ThreadPools.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(new File(adDownloadDir));
            }
        });
    }
}
