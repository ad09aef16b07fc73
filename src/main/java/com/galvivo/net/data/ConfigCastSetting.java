/*
 * Gson-mapped holder for a single "text" string; unlike most sibling configs it has no loadConfig
 * helper.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/*
    接口文档-投屏应用配置
*/
public class ConfigCastSetting {

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

}
