package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Points each use costs (config.points.consume): BirdVipControl's types 1..4 are normal play,
 * normal download, VIP play, VIP download.
 */
public class UserConsumeModel {
    @SerializedName("normalPlay")
    private int exoPlayerCost;
    @SerializedName("normalDownload")
    private int superPlayerCost;
    @SerializedName("vipPlay")
    private int vlcPlayerCost;
    @SerializedName("vipDownload")
    private int ijkPlayerCost;

    public int getExoPlayerCost() {
        return exoPlayerCost;
    }

    public int getSuperPlayerCost() {
        return superPlayerCost;
    }

    public int getVlcPlayerCost() {
        return vlcPlayerCost;
    }

    public int getIjkPlayerCost() {
        return ijkPlayerCost;
    }
}
