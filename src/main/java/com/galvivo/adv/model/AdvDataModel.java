/*
 * Gson model of one ad slot: its position, size, display interval, close and open flags,
 * coordinates and list of ad items. AdvBasePresenter filters slots by pos and open, then replaces
 * ads with the items that survive its filter and fills key with the presenter's config key.
 */
package com.galvivo.adv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvDataModel {

    @Expose
    @SerializedName("pos")
    private int pos;               //展示位置
    @Expose
    @SerializedName("width")
    private int width;             //宽度
    @Expose
    @SerializedName("height")
    private int height;            //高度
    /**
     * Seconds; the presenters multiply it by 1000 for timer periods and interstitial spacing.
     */
    @Expose
    @SerializedName("interval")
    private int interval;          //展示时长
    @Expose
    @SerializedName("closeEnable")
    private boolean closeEnable;   //是否可以关闭
    @Expose
    @SerializedName("posX")
    private int posX;              //坐标X
    @Expose
    @SerializedName("posY")
    private int posY;              //坐标Y
    @Expose
    @SerializedName("ads")
    private List<AdvItemModel> ads;
    /**
     * A slot with open false is skipped by the presenter filter.
     */
    @Expose
    @SerializedName("open")
    private boolean open;

    private String key;

    public boolean isCloseEnable() {
        return closeEnable;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public List<AdvItemModel> getAds() {
        return ads;
    }

    /**
     * The presenter replaces the parsed list with the filtered one, so after filtering it holds
     * only open items.
     */
    public void setAds(List<AdvItemModel> ads) {
        this.ads = ads;
    }

    public boolean isOpen() {
        return open;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getInterval() {
        return interval;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
