package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Points each use costs (config.points.consume): BirdVipControl's types 1..4 are normal play,
 * normal download, VIP play, VIP download.
 */
public class UserConsumeModel {
    @SerializedName("normalPlay")
    private int normalPlay;
    @SerializedName("normalDownload")
    private int normalDownload;
    @SerializedName("vipPlay")
    private int vipPlay;
    @SerializedName("vipDownload")
    private int vipDownload;

    public int getNormalPlay() {
        return normalPlay;
    }

    public int getNormalDownload() {
        return normalDownload;
    }

    public int getVipPlay() {
        return vipPlay;
    }

    public int getVipDownload() {
        return vipDownload;
    }
}
