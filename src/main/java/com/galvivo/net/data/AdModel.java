package com.galvivo.net.data;

public class AdModel {
    private int positionId;
    private String picUrl;
    private String linkUrl;

    public int getPositionId() {
        return positionId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

}
