/*
 * Gson-mapped holder for a single float exchange rate, loaded from GlobalConfig under
 * "config.account.setting".
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/*
    接口文档-账号应用配置
*/
public class ConfigAccountSetting {

    @SerializedName("exchangeRate")
    private float exchangeRate;

    /**
     * Creates a new instance with exchangeRate 0.0f on every call and hands it to getConfig as its
     * third argument.
     */
    public static ConfigAccountSetting loadConfig() {
        ConfigAccountSetting obj = new ConfigAccountSetting();
        String key = "config.account.setting";
        return GlobalConfig.getInstance().getConfig(key, ConfigAccountSetting.class, obj);
    }

    public float getExchangeRate() {
        return exchangeRate;
    }

}
