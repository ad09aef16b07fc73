/*
 * Mutable holder for one record of sixteen values, built on DBFlow's BaseModel. Every field has a
 * getter and setter that read or write it directly, with no checks. Its field names match columns
 * that VideoFollow_Table declares, with two differences. It has no remark or isEnd field, and it
 * spells the actors field videoActors where that table's column is videoAcotrs. It has no query or
 * mapping code of its own.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class VideoRecord extends BaseModel{

    /**
     * Stays 0 until set. The model carries no rule about which values are valid.
     */
    private int id;

    private int currTime;

    private int totalTime;

    /**
     * The only Date field. It is null until setUpdateTime is called.
     */
    private Date updateTime;

    private String videoId;

    private int videoDramaId;

    private String videoUrl;

    private String videoName;

    private int videoType;

    private int videoSession;

    private int videoPart;

    private String videoCover;

    private String videoDetail;

    private String videoJson;

    private String videoExt;

    /**
     * Spelled videoActors here, unlike the videoAcotrs column used in VideoFollow_Table.
     */
    private String videoActors;

    public String getVideoActors() {
        return videoActors;
    }

    public void setVideoActors(String videoActors) {
        this.videoActors = videoActors;
    }

    public String getVideoJson() {
        return videoJson;
    }

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }

    public int getVideoDramaId() {
        return videoDramaId;
    }

    public void setVideoDramaId(int videoDramaId) {
        this.videoDramaId = videoDramaId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurrTime() {
        return currTime;
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(int videoSession) {
        this.videoSession = videoSession;
    }

    public int getVideoPart() {
        return videoPart;
    }

    public void setVideoPart(int videoPart) {
        this.videoPart = videoPart;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoDetail() {
        return videoDetail;
    }

    public void setVideoDetail(String videoDetail) {
        this.videoDetail = videoDetail;
    }

    public String getVideoExt() {
        return videoExt;
    }

    public void setVideoExt(String videoExt) {
        this.videoExt = videoExt;
    }
}
