/*
 * Gson-mapped description of one home tab: name, view, icon, plugin, des and tag strings plus
 * enable and open flags, all read-only.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/*
    接口文档-系统-首页tab配置
*/
public class HomeTabs {

    @SerializedName("name")
    private String name;
    @SerializedName("view")
    private String view;
    @SerializedName("icon")
    private String icon;
    @SerializedName("plugin")
    private String plugin;
    /**
     * enable and open are primitive booleans, so a tab whose JSON omits them reads as false for
     * both, never null.
     */
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("open")
    private boolean open;
    @SerializedName("des")
    private String des;
    @SerializedName("tag")
    private String tag;

    public String getView() {
        return view;
    }

    public String getPlugin() {
        return plugin;
    }

    public boolean getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getOpen() {
        return open;
    }

    public String getDes() {
        return des;
    }
}
