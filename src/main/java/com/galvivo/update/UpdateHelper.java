/*
 * Singleton that asks the server for the latest version and then decides on a background thread
 * whether to download, re-download or prompt installation. It reports everything as UpdateEvent
 * posts on EventBus: 1 progress fraction, 2 downloaded, 3 error, 4 ask to download, 5 ask to
 * install. checkUpdate sends device info and a sign to checkVersion, and onSuccess stores the
 * response and starts a thread running run(). The downloading flag blocks overlapping checks; it
 * is set in checkUpdate and cleared when run ends, in notifyInstall, in onError and before asking
 * to download. The apk's md5 and version are saved to LocalVersionInfo only after its md5 matches
 * the server's.
 */
package com.galvivo.update;

import com.galvivo.exception.UpdateException;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.download.sample.SimpleDownloader;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;

import java.io.File;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 版本更新帮助器
 * 1.Wifi 模式下：直接进行后台下载，安装前询问用户
 * 2.非Wifi 模式下：每次都询问用户
 */
public class UpdateHelper extends OnHttpListener<BaseResult<VersionInfoResp>>
        implements SimpleDownloader.OnDownloadListener, Runnable {
    private static UpdateHelper instance;

    private VersionInfoResp versionInfo;        // 服务器版本信息
    private boolean downloading = false;        // 是否下载中
    private String tag = "UpdateHelper";
    /**
     * True skips the network check in handleUpdate; UpdateDialog's buttons always pass true.
     */
    private boolean forceUpdate = false;

    /**
     * Created lazily once; the lock makes the instance check happen a second time inside the
     * synchronized block.
     */
    public static UpdateHelper getInstance() {
        if (instance == null) {
            synchronized (UpdateHelper.class) {
                if (instance == null) {
                    instance = new UpdateHelper();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;

        // forceUpdate is assigned before this check, so a call made while a check is running can
        // still switch that run to downloading if it has not reached handleUpdate yet.
        if (downloading) {
            DLog.debug(tag, "update service is running…");
            return;
        }
        downloading = true;
        String json = URLEncoder.encode(CommonUtils.getDeviceInfo(GlobalApp.appContext));
        String sign = BaseConfig.sign;
        BaseApiService.getInstance().checkVersion(json, sign).compose(RxTransformer.defaultTransformer).subscribe(this);
    }

    @Override
    public void onSuccess(BaseResult<VersionInfoResp> data) {
        versionInfo = data.getData();
        // A separate thread is used because run does file hashing and starts the download.
        new Thread(this).start();
    }

    /**
     * 下载和解压应该放在线程中进行
     */
    @Override
    public void run() {
        // An empty response resets the flag and posts no event.
        if (versionInfo == null) {
            downloading = false;
            return;
        }

        // 第一步：判断版本
        if (isNewerVersion(versionInfo)) {
            // Example: installed code 10, server "12", saved record 11 means outdated, so
            // download; a saved record of 12 with a matching md5 goes straight to the install
            // prompt.
            if (isLocalOutdated(versionInfo)) {
                // 第二步：本地版本低，需要下载
                handleUpdate(versionInfo);
            } else {
                if (verifyApkMd5(versionInfo)) {
                    // 第三步：本地版本高，md5验证通过，通知安装
                    notifyInstall();
                } else {
                    // 第四步：本地版本高，md5验证失败，删除文件，重新下载
                    handleUpdate(versionInfo);
                }
            }
        }
        downloading = false;
    }

    /**
     * 处理更新逻辑
     * 1.是否为WIfi
     * 2.下载安装包
     *
     * @param resp 服务器版本信息
     */
    private void handleUpdate(VersionInfoResp resp) {
        // 第一步：删除本地版本
        clearLocalApk();

        // With isWifiConnected returning false as written, only a call with true downloads here;
        // otherwise a type 4 event asks the user.
        if (isWifiConnected() || forceUpdate) {
            // downloadApk returns true once download() returns without throwing, and the md5 is
            // checked right after.
            if (downloadApk(resp)) {
                // 下载完成，进行md5校验，通过通知安装
                if (verifyApkMd5(resp)) {
                    // 2：下载完成
                    EventBus.getDefault().post(new UpdateEvent(2, versionInfo));
                    // 记录已下载的最新版本
                    saveVersionInfo(resp);
                    // 弹出安装提示
                    notifyInstall();
                } else {
                    // A bad digest goes through onError, which deletes the file and any saved
                    // record.
                    onError(new UpdateException(UpdateException.Error.Md5_error));
                }
            } else {
                // 下载失败，弹窗提示
                onError(new UpdateException(UpdateException.Error.Download_error));
            }
        } else {
            // 非wifi环境下询问用户是否下载
            downloading = false;
            // The flag is cleared before posting so the dialog's checkUpdate(true) is not rejected
            // as a running check.
            EventBus.getDefault().post(new UpdateEvent(4, versionInfo));
        }
    }

    /**
     * 保存apk信息
     */
    private void saveVersionInfo(VersionInfoResp resp) {
        DLog.debug(tag, "saveApkInfo");
        LocalVersionInfo localApkInfo = LocalVersionInfo.load();
        if (localApkInfo == null) {
            localApkInfo = new LocalVersionInfo();
        }
        localApkInfo.setMd5(resp.getMd5());
        // The server sends verCode as a string, and parseLong throws on text that is not a number.
        localApkInfo.setVerCode(Long.parseLong(resp.getVerCode()));
        localApkInfo.setVerName(resp.getVerName());
        localApkInfo.save();
    }

    /**
     * 判断服务器是否是较新的版本
     */
    private boolean isNewerVersion(VersionInfoResp resp) {
        DLog.debug(tag, "checkServerVersion");
        DLog.debug(tag, resp);
        // Strictly greater than the running app's code, so an equal server version is not treated
        // as an update.
        return Long.parseLong(resp.getVerCode()) > BaseConfig.versionCode;
    }

    /**
     * 判断wifi
     */
    private boolean isWifiConnected() {
        DLog.debug(tag, "isWifiEnabled");
        return false;
    }

    /**
     * 下载apk文件
     */
    private boolean downloadApk(VersionInfoResp resp) {
        DLog.debug(tag, "downloading apk");

        try {
            String downloadUrl = NetHelper.toFullUrl(resp.getDownloadUrl());
            SimpleDownloader.getInstance(GlobalApp.appContext).download(downloadUrl,
                    LocalVersionInfo.getApkPath(), this);
            return true;
        } catch (Exception e) {
            onError(e);
        }

        return false;
    }

    /**
     * 判断已下载的版本是否过期
     */
    private boolean isLocalOutdated(VersionInfoResp resp) {
        DLog.debug(tag, "checkLocalVersion");
        LocalVersionInfo config = LocalVersionInfo.load();
        // A missing record counts as outdated; an equal or higher saved code sends run to the md5
        // check instead.
        if (config == null || config.getVerCode() < Long.parseLong(resp.getVerCode())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * md5校验
     */
    private boolean verifyApkMd5(VersionInfoResp resp) {
        DLog.debug(tag, "checkApkMd5");
        String apkMd5 = Md5Utils.getFileMd5(LocalVersionInfo.getApkPath());
        // Case-sensitive string compare, so the server digest and Md5Utils must use the same hex
        // case.
        return resp.getMd5().equals(apkMd5);
    }

    /**
     * 删除本地版本安装包
     */
    private void clearLocalApk() {
        if (LocalVersionInfo.load() == null) {
            return;
        }
        FileUtils.deleteFile(new File(LocalVersionInfo.getApkPath()));
        LocalVersionInfo.clear();
        DLog.debug(tag, "deleteApkInfo");
    }

    /**
     * 通知安装
     */
    private void notifyInstall() {
        DLog.debug(tag, "notifyInstall");
        // Cleared before posting so a receiver can start a new check right away.
        downloading = false;
        // 5：通知安装
        EventBus.getDefault().post(new UpdateEvent(5, versionInfo));
    }

    @Override
    public boolean onFailure(Throwable e) {
        super.onFailure(e);
        // A failed version request takes the same path as download errors.
        onError(e);
        return true;
    }

    public void onError(Throwable e) {
        DLog.debug(tag, e.getMessage());
        // Any saved apk and record are deleted on every error, including a failed version request.
        clearLocalApk();
        // 3：出错
        EventBus.getDefault().post(new UpdateEvent(3, e));
        downloading = false;
    }

    @Override
    public boolean isDownloaded(String sourceUrl, boolean downloaded) {
        return false;
    }

    @Override
    public void onProgress(String sourceUrl, long progress, long max) {
        // Example: 256 of 1024 bytes posts 0.25f and logs 25%.
        DLog.debug(tag, "download percent:" + (int) (progress / (float) max * 100) + "%");
        // 1：下载中
        EventBus.getDefault().post(new UpdateEvent(1, (float) progress / max));
    }
}
