/*
 * Gson model of one user level: a name, an integer role type, sign reward, watch and download
 * counts, two description strings and three feature switches, all read-only once parsed.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class UserLevelsModel {
    @SerializedName("name")
    private String name;
    @SerializedName("roleType")
    private int roleType;
    @SerializedName("signReward")
    private int signReward;
    /**
     * The counts are plain ints, so a key missing from the JSON yields 0 rather than null.
     */
    @SerializedName("watchCount")
    private int watchCount;
    @SerializedName("downCount")
    private int downCount;

    @SerializedName("des")
    private String des;
    @SerializedName("limitDes")
    private String limitDes;

    public boolean isFreeEnable() {
        return freeEnable;
    }

    public boolean isCastEnable() {
        return castEnable;
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    public String getLimitDes() {
        return limitDes;
    }

    /**
     * The three switches are primitives, so any switch missing from the JSON reads as false
     * through its is-getter.
     */
    @SerializedName("adEnable")
    private boolean adEnable;
    @SerializedName("castEnable")
    private boolean castEnable;
    @SerializedName("freeEnable")
    private boolean freeEnable;

    public String getName() {
        return name;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getSignReward() {
        return signReward;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public String getDes() {
        return des;
    }
}
