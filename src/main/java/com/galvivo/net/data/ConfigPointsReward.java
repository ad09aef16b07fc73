/*
 * Gson-mapped holder for one int, registerReward, loaded from GlobalConfig under
 * "config.points.reward".
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/*
    接口文档-积分奖励配置
*/
public class ConfigPointsReward {

    @SerializedName("registerReward")
    private int registerReward;

    /**
     * Builds a new instance with registerReward 0 on every call and passes it as getConfig's third
     * argument.
     */
    public static ConfigPointsReward loadConfig() {
        ConfigPointsReward obj = new ConfigPointsReward();
        String key = "config.points.reward";
        return GlobalConfig.getInstance().getConfig(key, ConfigPointsReward.class, obj);
    }

    public int getRegisterReward() {
        return registerReward;
    }
}
