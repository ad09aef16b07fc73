/*
 * Flat Gson mapping of one withdrawal record: address details as strings, the cash amount as a
 * double, two separate integer status fields, a reason text and a long add time, exposed only
 * through getters.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class RespWithdraw {
    @SerializedName("status")
    private int status;

    @SerializedName("addrName")
    private String addrName;
    @SerializedName("addrNumber")
    private String addrNumber;

    @SerializedName("addrMark")
    private String addrMark;

    @SerializedName("addrType")
    private String addrType;
    @SerializedName("cash")
    private double cash;

    public int getStatus() {
        return status;
    }

    public String getAddrName() {
        return addrName;
    }

    public String getAddrNumber() {
        return addrNumber;
    }

    public String getAddrMark() {
        return addrMark;
    }

    public String getAddrType() {
        return addrType;
    }

    public double getCash() {
        return cash;
    }

    public int getRetStatus() {
        return retStatus;
    }

    public String getReason() {
        return reason;
    }

    public long getAddTime() {
        return addTime;
    }

    /**
     * Though declared after the getters, these three fields are filled the same way, by their
     * annotation keys; an absent key leaves 0, null or 0L.
     */
    @SerializedName("retStatus")
    private int retStatus;

    @SerializedName("reason")
    private String reason;

    @SerializedName("addTime")
    private long addTime;

}
