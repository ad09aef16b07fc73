/*
 * Gson-mapped VIP carousel: a list of entries with id, title, des and cover strings, loaded from
 * GlobalConfig under "config.vip.carousel".
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

/*
    接口文档-VIP权益-轮播配置
*/
public class ConfigVipCarousel {

    @SerializedName("list")
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Passes null as getConfig's third argument; list stays null when the JSON lacks it.
     */
    public static ConfigVipCarousel loadConfig() {
        return GlobalConfig.getInstance().getConfig(
                "config.vip.carousel",
                ConfigVipCarousel.class, null);
    }

    /**
     * Adds title and des to the id and cover pair used by the index and room carousel entries, and
     * is a separate type from both.
     */
    public static class ListBean {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("des")
        private String des;
        @SerializedName("cover")
        private String cover;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }
    }

}
