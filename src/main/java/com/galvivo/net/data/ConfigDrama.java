/*
 * Gson target for the JSON string held in DramaBean.config; DramaBean.parseConfig produces it, and
 * freeTime is 0 when the key is absent.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/*
    播放详情单部影片结构体DramaBean的 config
*/
public class ConfigDrama {

    /*
        免费看的时间
    */
    @SerializedName("freeTime")
    private long freeTime;

    public long getFreeTime() {
        return freeTime;
    }

}
