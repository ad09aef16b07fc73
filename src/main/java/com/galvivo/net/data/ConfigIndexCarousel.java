/*
 * Gson-mapped list of carousel entries, each an id and a cover string, loaded from GlobalConfig
 * under "config.index.carousel".
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

/*
    接口文档-首页轮播配置
*/
public class ConfigIndexCarousel {

    @SerializedName("list")
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Passes null as getConfig's third argument; list is null rather than empty if the JSON has no
     * "list" key.
     */
    public static ConfigIndexCarousel loadConfig() {
        return GlobalConfig.getInstance().getConfig(
                "config.index.carousel",
                ConfigIndexCarousel.class, null);
    }

    /**
     * Has the same id and cover shape as ConfigRoomCarousel.ListBean but is a distinct type, so
     * the two cannot be mixed in one list.
     */
    public static class ListBean {
        @SerializedName("id")
        private String id;
        @SerializedName("cover")
        private String cover;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }
    }

}
