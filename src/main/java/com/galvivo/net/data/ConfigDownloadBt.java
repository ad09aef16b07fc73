/*
 * Gson-mapped offline-download settings, loaded from GlobalConfig under "config.download.bt", with
 * GCDefaultConst supplying the object passed as getConfig's third argument. The four int fields
 * and thunderEnable have setters, so a loaded instance can be adjusted afterwards, while
 * forceThunder can only be read.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.GCDefaultConst;

/*
    接口文档-离线下载应用配置
*/
public class ConfigDownloadBt {

    @SerializedName("torrentTime")
    private int torrentTime;
    @SerializedName("playTime")
    private int playTime;
    @SerializedName("minSize")
    private int minSize;
    @SerializedName("priorityPlay")
    private int priorityPlay;
    @SerializedName("thunderEnable")
    private boolean thunderEnable;
    /**
     * Initialized to true. Gson builds this class through its no-argument constructor, so the
     * value survives when the JSON omits the key and is replaced only by an explicit value.
     */
    @SerializedName("forceThunder")
    private boolean forceThunder = true;

    public boolean getForceThunder() {
        return forceThunder;
    }

    public int getTorrentTime() {
        return torrentTime;
    }

    public void setTorrentTime(int torrentTime) {
        this.torrentTime = torrentTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public int getPriorityPlay() {
        return priorityPlay;
    }

    public void setPriorityPlay(int priorityPlay) {
        this.priorityPlay = priorityPlay;
    }

    public boolean getThunderEnable() {
        return thunderEnable;
    }

    public void setThunderEnable(boolean thunderEnable) {
        this.thunderEnable = thunderEnable;
    }

    /**
     * GCDefaultConst.getDownloadBtConfig() is evaluated before getConfig runs, on every call,
     * whether or not the key is present.
     */
    public static ConfigDownloadBt loadConfig() {
        return GlobalConfig.getInstance().getConfig(
                "config.download.bt",
                ConfigDownloadBt.class, GCDefaultConst.getDownloadBtConfig());
    }

}
