/*
 * Gson-mapped common system settings whose only field is a nested FreeWatchBean, loaded from
 * GlobalConfig under "config.system.common".
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/*
    接口文档-系统-通用配置
*/
public class ConfigSystemCommon {

    /**
     * Null when the JSON has no "freeWatch" object, so callers should null-check it before using
     * the inner getters.
     */
    @SerializedName("freeWatch")
    private FreeWatchBean freeWatch;

    public FreeWatchBean getFreeWatch() {
        return freeWatch;
    }

    /**
     * Passes null as getConfig's third argument rather than a prebuilt instance.
     */
    public static ConfigSystemCommon loadConfig() {
        return GlobalConfig.getInstance().getConfig(
                "config.system.common",
                ConfigSystemCommon.class, null);
    }

    /**
     * freeTime is a long, freeClose and freeType are ints, and freeEnable is a boolean; missing
     * keys leave 0 and false.
     */
    public static class FreeWatchBean {
        @SerializedName("freeTime")
        private long freeTime;
        @SerializedName("freeClose")
        private int freeClose;
        @SerializedName("freeType")
        private int freeType;
        @SerializedName("freeEnable")
        private boolean freeEnable;

        public int getFreeClose() {
            return freeClose;
        }

        public int getFreeType() {
            return freeType;
        }

        public boolean getFreeEnable() {
            return freeEnable;
        }

        public long getFreeTime() {
            return freeTime;
        }
    }

}
