package com.galvivo.net.data;

public class WebSearchEngine {
    private String name;
    private String searchUrl;
    private String icon;
    private int selected;

    public WebSearchEngine(String name, String searchUrl, String icon, int selected) {
        this.name = name;
        this.searchUrl = searchUrl;
        this.icon = icon;
        this.selected = selected;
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

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
