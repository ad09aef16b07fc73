/*
 * Holds the fields of one followed video entry as a mutable DBFlow model, where each private field
 * is read and written only through its paired getter and setter, with no validation and no derived
 * values. Extending BaseModel gives instances DBFlow's save, update and delete calls, which act on
 * the model's current field values.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class VideoFollow extends BaseModel {

    /**
     * Int fields start at 0 and object fields at null until a setter runs, so a new instance has
     * id 0.
     */
    private int id;

    private String name;
    private boolean followed;
    private String url;
    private String userId;
    private int progress;
    private int rank;
    private int viewCount;
    private int episodeCount;
    /**
     * Kept by reference: the setter stores the caller's Date and the getter returns that same
     * object, so changing the object later also changes this model's value.
     */
    private Date followTime;
    private String coverUrl;
    private String author;
    private String description;
    private int duration;
    private int watched;
    private int total;
    private String title;
    private String imageUrl;
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * String setters store what they are given, null and empty strings included.
     */
    public void setName(String name) {
        this.name = name;
    }

    public boolean getFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No bounds are enforced: progress, watched and total are independent ints, so nothing keeps
     * progress or watched within total, or any of them non-negative.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public Date getFollowTime() {
        return followTime;
    }

    public void setFollowTime(Date followTime) {
        this.followTime = followTime;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWatched() {
        return watched;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
