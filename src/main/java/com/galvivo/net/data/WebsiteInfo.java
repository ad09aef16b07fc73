package com.galvivo.net.data;

public class WebsiteInfo {
    private String name;
    private String url;
    private String icon;
    private int showType;

    public WebsiteInfo(String name, String url, String icon, int showType) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.showType = showType;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public int getShowType() {
        return showType;
    }
}
