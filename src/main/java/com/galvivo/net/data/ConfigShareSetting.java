/*
 * Gson-mapped share settings: an int type plus four strings, with read-only getters and no loader.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/*
   接口文档-用户-分享相关配置
*/
public class ConfigShareSetting {

    /*
        分享类型
    */
    @SerializedName("type")
    private int type;
    /**
     * All four strings stay null when their keys are absent, and type stays 0, so a type of 0
     * cannot be told apart from a missing one.
     */
    @SerializedName("text")
    private String text;
    @SerializedName("img")
    private String img;
    @SerializedName("imgText")
    private String imgText;
    @SerializedName("movieText")
    private String movieText;

    public String getMovieText() {
        return movieText;
    }

    public String getImgText() {
        return imgText;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

}
