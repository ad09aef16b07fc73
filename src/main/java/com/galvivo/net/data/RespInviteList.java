/*
 * Gson target for an invite list: the array under JSON key "data" is read into list, and each
 * ListBean gives one entry's creation time as an unparsed string, an ip string and an integer
 * bounty.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespInviteList {
    @SerializedName("data")
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean{
        @SerializedName("createTime")
        private String createTime;

        public String getIp() {
            return ip;
        }

        public int getBounty() {
            return bounty;
        }

        @SerializedName("ip")
        private String ip;

        public String getCreateTime() {
            return createTime;
        }

        @SerializedName("bounty")
        private int bounty;
    }

}
