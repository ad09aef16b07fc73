/*
 * Gson-mapped holder for one string, apiUrl, loaded from GlobalConfig under "config.bbs.setting".
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/*
    接口文档-论坛应用配置
*/
public class ConfigBbsSetting {

    @SerializedName("apiUrl")
    private String apiUrl;

    /**
     * Passes null as getConfig's third argument instead of a prebuilt instance; apiUrl stays null
     * when the JSON lacks that key.
     */
    public static ConfigBbsSetting loadConfig() {
        return GlobalConfig.getInstance().getConfig(
                "config.bbs.setting",
                ConfigBbsSetting.class, null);
    }

    public String getApiUrl() {
        return apiUrl;
    }

}
