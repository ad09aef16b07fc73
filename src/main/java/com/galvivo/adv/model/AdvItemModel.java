/*
 * Serializable Gson model of a single ad: open flag, style, type, text content, title, picture,
 * target URL and a device code. Two fields, adKey and adPosition, are not parsed from JSON;
 * AdvBasePresenter fills them while filtering so each item records which config key and slot
 * position it came from.
 */
package com.galvivo.adv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvItemModel implements Serializable {

    /**
     * Items with adOpen false are dropped by the presenter filter.
     */
    @Expose
    @SerializedName("adOpen")
    private boolean adOpen;

    @Expose
    @SerializedName("adStyle")
    private int adStyle;

    @Expose
    @SerializedName("adType")
    private int adType;

    @Expose
    @SerializedName("adContent")
    private String adContent;

    @Expose
    @SerializedName("adTitle")
    private String adTitle;

    @Expose
    @SerializedName("adPic")
    private String adPic;

    @Expose
    @SerializedName("adUrl")
    private String adUrl;

    /**
     * Items whose device code equals 2 are dropped by the presenter filter.
     */
    @Expose
    @SerializedName("adDevice")
    private int adDevice;

    /**
     * Copied from the owning AdvDataModel key, which is the presenter's config key.
     */
    private String adKey;         // 所属配置的key

    /**
     * Set to the view position the slot matched.
     */
    private int adPosition;        // 广告位置

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public int getAdDevice() {
        return adDevice;
    }

    public void setAdDevice(int adDevice) {
        this.adDevice = adDevice;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public boolean isAdOpen() {
        return adOpen;
    }

    public void setAdOpen(boolean adOpen) {
        this.adOpen = adOpen;
    }
}
