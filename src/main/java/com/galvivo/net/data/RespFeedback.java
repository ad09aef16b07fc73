/*
 * Holds a Gson-parsed feedback response: the list under JSON key "data", where each DataBean
 * carries one item's content, tag, status and update time plus an optional nested list of replies
 * of the same shape, so a thread can be walked recursively.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespFeedback {
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }



    public static class DataBean {
        @SerializedName("id")
        private int id;
        @SerializedName("content")
        private String content;
        @SerializedName("tag")
        private String tag;
        @SerializedName("status")
        private int status=0;
        @SerializedName("updateTime")
        private long updateTime;
        /**
         * The -1 here, and the 0 defaults on status and type, stay in place when the key is absent
         * from the JSON, because Gson builds DataBean through its no-argument constructor before
         * filling the keys that are present.
         */
        @SerializedName("feedbackId")
        private int feedbackId=-1;
        @SerializedName("type")
        private int type=0;
        private List<DataBean> replies;

        public List<DataBean> getReplies() {
            return replies;
        }

        public void setReplies(List<DataBean> replies) {
            this.replies = replies;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getTag() {
            return tag;
        }

        public int getStatus() {
            return status;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }

}
