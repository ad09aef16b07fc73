package com.galvivo.net.data;

public class RespShareUrl {
    private String url;

    public String getUrl() {
        return url;
    }

}
