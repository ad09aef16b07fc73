package com.galvivo.net.data;

public class WebSearchEngine {
    private String name;
    private String searchUrl;
    private String icon;
    private int isDefault;

    public WebSearchEngine(String name, String searchUrl, String icon, int isDefault) {
        this.name = name;
        this.searchUrl = searchUrl;
        this.icon = icon;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setSelected(int selected) {
        this.isDefault = selected;
    }
}
