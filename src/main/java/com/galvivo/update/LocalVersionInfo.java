/*
 * Records the md5, version code and version name of the last downloaded update package, stored as
 * one object in preferences under the key "LocalVersionInfo". load returns whatever
 * PreferencesUtils yields when nothing is saved, and UpdateHelper treats null as no record.
 * getApkPath is the single fixed cache location used for downloading, md5 checks and installing.
 */
package com.galvivo.update;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.PreferencesUtils;

/**
 * 用于记录已下载的最新版本信息
 */
public class LocalVersionInfo {
    private String md5;
    private long verCode;
    private String verName;

    public synchronized void save() {
        PreferencesUtils.putObject(GlobalApp.appContext, "LocalVersionInfo", this, null);
        DLog.warn(this);
    }

    public static synchronized LocalVersionInfo load() {
        return PreferencesUtils.getObject(GlobalApp.appContext, "LocalVersionInfo",
                LocalVersionInfo.class, null);
    }

    public static synchronized void clear() {
        PreferencesUtils.remove(GlobalApp.appContext, "LocalVersionInfo");
    }

    public static String getApkPath() {
        return GlobalApp.appContext.getCacheDir() + "/update.apk";
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public long getVerCode() {
        return verCode;
    }

    public void setVerCode(long verCode) {
        this.verCode = verCode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
