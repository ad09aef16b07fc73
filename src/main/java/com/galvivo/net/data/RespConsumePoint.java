/*
 * Gson-mapped response envelope of a code, a message and a DataBean holding an int level and a
 * double point.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespConsumePoint {

    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("level")
        private int level;
        /**
         * A double, so fractional point values survive parsing; a missing key gives 0.0.
         */
        @SerializedName("point")
        private double point;

        public int getLevel() {
            return level;
        }

        public double getPoint() {
            return point;
        }

    }
}
