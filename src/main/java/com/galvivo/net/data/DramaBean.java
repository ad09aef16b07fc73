/*
 * Gson-mapped full detail record for one title, as listed inside RespDrama.DataBean. Gson fills
 * the scalar fields, the cover object, the video and download lists and the user lists, and
 * setters let callers rewrite many of them after parsing. The config field holds a second JSON
 * document as a string, which parseConfig turns into a ConfigDrama on demand.
 */
package com.galvivo.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

/*
    接口文档-影片详情全部的影片资料
*/
public class DramaBean {

    /**
     * id and type are primitive ints, so a missing key reads as 0 rather than null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    /*
        封面
     */
    @SerializedName("coverImage")
    private DramaCoverImageBean coverImage;
    /*
        影视分类
     */
    @SerializedName("cateType2")
    private int cateType2;
    /*
        简介
     */
    @SerializedName("intro")
    private String intro;
    /*
        评分
     */
    @SerializedName("stars")
    private float stars;
    /*
        评分人数
     */
    @SerializedName("starsCount")
    private int starsCount;
    /*
        年份
     */
    @SerializedName("year")
    private int year;
    /*
        地区
     */
    @SerializedName("area")
    private String area;
    /*
        类型
     */
    @SerializedName("tag")
    private String tag;
    /*
        导演
     */
    @SerializedName("director")
    private String director;
    /*
        明星
     */
    @SerializedName("actor")
    private String actor;
    /**
     * Has no setter, so only Gson sets updateTime.
     */
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("remark")
    private String remark;
    /**
     * Defaults to the empty string, so getBrief returns "" instead of null when the JSON omits
     * "brief". An explicit JSON null still overwrites it with null.
     */
    @SerializedName("brief")
    private String brief = "";
    /*
        是否完结
     */
    @SerializedName("isEnd")
    private boolean isEnd;
    /*
        是否vip视频
     */
    @SerializedName("vip")
    private boolean vip;
    /*
        视频
     */
    @SerializedName("videos")
    private List<DramaVideosBean> videos;
    /*
        下载列表
    */
    @SerializedName("downloads")
    private List<DramaVideosBean> downloads;
    @SerializedName("userLikes")
    private List<DramaUserLikesBean> userLikes;
    @SerializedName("favorite")
    private List<DramaUserFavoriteBean> favorite;
    /*
        收藏
     */
    @SerializedName("favoriteId")
    private int favoriteId;
    /*
        搜索关键词
     */
    @SerializedName("keyword")
    private String keyword;

    /*
        json数据字符串, 解析的内容参考 ConfigDrama
     */
    @SerializedName("config")
    private String config;

    /**
     * Re-parses the config string on every call, with no caching. A null or empty config returns
     * null without calling Gson, and any exception from the parse is printed and also yields null,
     * so callers see null for both missing and malformed data. For example, a config holding
     * {"freeTime":300} maps to a ConfigDrama whose getFreeTime() is 300.
     */
    public ConfigDrama parseConfig() {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        ConfigDrama obj;
        try {
            obj = GsonHelper.getInstance().fromJson(config, ConfigDrama.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Needed for definite assignment, because obj is read after the try block.
            obj = null;
        }
        return obj;
    }

    public String getRemark() {
        return remark;
    }

    public boolean getIsEnd() {
        return isEnd;
    }

    public List<DramaVideosBean> getDownloads() {
        return downloads;
    }

    /**
     * Stores the caller's list reference as it is; this setter and the others here simply replace
     * the field.
     */
    public void setDownloads(List<DramaVideosBean> downloads) {
        this.downloads = downloads;
    }

    public String getTag() {
        return tag;
    }

    public String getDirector() {
        return director;
    }

    public int getCateType2() {
        return cateType2;
    }

    public List<DramaUserFavoriteBean> getFavorite() {
        return favorite;
    }

    public void setFavorite(List<DramaUserFavoriteBean> favorite) {
        this.favorite = favorite;
    }

    public void setUserLikes(List<DramaUserLikesBean> userLikes) {
        this.userLikes = userLikes;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    /**
     * vip and isEnd are primitive booleans, so an absent key reads as false.
     */
    public boolean getVip() {
        return vip;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public DramaCoverImageBean getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(DramaCoverImageBean coverImage) {
        this.coverImage = coverImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getStarsCount() {
        return starsCount;
    }

    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
    }

    public List<DramaVideosBean> getVideos() {
        return videos;
    }

    /**
     * Replaces the whole list; a null argument leaves the field null.
     */
    public void setVideos(List<DramaVideosBean> videos) {
        this.videos = videos;
    }

    public String getBrief() {
        return brief;
    }
}
