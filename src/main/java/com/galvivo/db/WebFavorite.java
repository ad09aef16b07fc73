/*
 * Holds one favorited site: an int id, the site's URL, name and icon strings, and a Date added.
 * WebFavorite_Table stores it in the `WebFavorite` table, and extending BaseModel lets an instance
 * save or delete itself through that adapter.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class WebFavorite extends BaseModel {
    /**
     * Stays 0 until inserted; recordExists treats id 0 as not yet stored.
     */
    private int id;
    private String siteUrl;
    private String siteName;
    private String siteIcon;
    private Date addTime;

    public String getSiteIcon() {
        return siteIcon;
    }

    public void setSiteIcon(String siteIcon) {
        this.siteIcon = siteIcon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
