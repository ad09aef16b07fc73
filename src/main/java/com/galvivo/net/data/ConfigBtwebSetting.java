/*
 * Gson-mapped settings read from GlobalConfig under "config.btweb.setting": a list of search-site
 * entries and a list of regex strings. Each BtSearchBean entry pairs a title and a URL with two
 * boolean flags. The nested class is Serializable, while the outer class is not.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.io.Serializable;
import java.util.List;

/*
    接口文档-磁力观影应用配置
*/
public class ConfigBtwebSetting {

    @SerializedName("btSearch")
    private List<BtSearchBean> btSearch;
    /**
     * Kept as raw strings; nothing here compiles them, so a malformed pattern fails only where a
     * caller compiles it.
     */
    @SerializedName("superRegex")
    private List<String> superRegex;

    /**
     * Passes null as getConfig's third argument; either list is null, not empty, when its key is
     * missing from the JSON.
     */
    public static ConfigBtwebSetting loadConfig() {
        return GlobalConfig.getInstance().getConfig(
                "config.btweb.setting",
                ConfigBtwebSetting.class, null);
    }

    public List<BtSearchBean> getBtSearch() {
        return btSearch;
    }

    public List<String> getSuperRegex() {
        return superRegex;
    }

    /**
     * Serializable so single entries can go through Java serialization; its fields are all String
     * or boolean, which serialize as they are.
     */
    public static class BtSearchBean implements Serializable {
        @SerializedName("enable")
        private boolean enable;
        @SerializedName("webTitle")
        private String webTitle;
        @SerializedName("keyEncode")
        private boolean keyEncode;
        @SerializedName("webUrl")
        private String webUrl;

        public boolean getEnable() {
            return enable;
        }

        public String getWebTitle() {
            return webTitle;
        }

        public boolean getKeyEncode() {
            return keyEncode;
        }

        public String getWebUrl() {
            return webUrl;
        }
    }

}
