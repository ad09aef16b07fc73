/*
 * Gson-mapped holder for two integer comment settings, read through the shared GlobalConfig under
 * the key "config.comment.config".
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/*
    接口文档-弹幕配置信息
*/
public class CommentConfig {

    @SerializedName("danmuInterval")
    private int danmuInterval;
    @SerializedName("commentShowStatus")
    private int commentShowStatus;

    public int getDanmuInterval() {
        return danmuInterval;
    }

    public int getCommentShowStatus() {
        return commentShowStatus;
    }

    /**
     * Builds a new instance on every call and passes it as getConfig's third argument, so each
     * load offers a fresh object whose two ints are 0.
     */
    public static CommentConfig loadConfig() {
        CommentConfig obj = new CommentConfig();
        String key = "config.comment.config";
        return GlobalConfig.getInstance().getConfig(key, CommentConfig.class, obj);
    }

}
