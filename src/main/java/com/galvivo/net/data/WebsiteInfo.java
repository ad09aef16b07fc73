package com.galvivo.net.data;

public class WebsiteInfo {
    private String name;
    private String url;
    private String icon;
    private int type;

    public WebsiteInfo(String name, String url, String icon, int type) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.type = type;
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
}
