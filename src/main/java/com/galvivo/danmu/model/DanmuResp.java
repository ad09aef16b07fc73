package com.galvivo.danmu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One danmu from the server: its time in the video (ms), attrs (JSON {"l":level}) and text.
 */
public class DanmuResp {
    @Expose
    @SerializedName("danmuTime")
    private long time;
    @Expose
    @SerializedName("danmuAttrs")
    private String attrs;
    @Expose
    @SerializedName("danmuContent")
    private String content;

    public long getTime() {
        return time;
    }

    public String getAttrs() {
        return attrs;
    }

    public String getContent() {
        return content;
    }
}
