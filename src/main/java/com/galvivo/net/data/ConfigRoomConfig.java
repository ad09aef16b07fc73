/*
 * Gson-mapped holder for three strings, topMsg, url and imgBg, loaded from GlobalConfig under
 * "config.room.config"; each one is null when its key is absent.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/*
    接口文档-影音房应用配置
*/
public class ConfigRoomConfig {

    @SerializedName("topMsg")
    private String topMsg;
    @SerializedName("url")
    private String url;
    @SerializedName("imgBg")
    private String imgBg;

    public String getTopMsg() {
        return topMsg;
    }

    public String getUrl() {
        return url;
    }

    public String getImgBg() {
        return imgBg;
    }

    /**
     * Passes null as getConfig's third argument rather than a prebuilt instance.
     */
    public static ConfigRoomConfig loadConfig() {
        return GlobalConfig.getInstance().getConfig(
                "config.room.config",
                ConfigRoomConfig.class, null);
    }

}
