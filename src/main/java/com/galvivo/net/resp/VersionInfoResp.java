package com.galvivo.net.resp;

import java.io.Serializable;

public class VersionInfoResp implements Serializable {
    private String verCode;
    private String verName;
    private String detail;
    private int type;
    private String md5;
    private String downloadUrl;

    public String getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getDetail() {
        return detail;
    }

    public int getType() {
        return type;
    }

    public String getMd5() {
        return md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
