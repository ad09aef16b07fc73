/*
 * Gson model of a user payload. The "user" JSON object fills UserBean with id, nickname and
 * ruleId, and "userDetail" fills UserDetailBean with avatar and level. The outer class only
 * exposes the two parsed objects through getters.
 */
package com.galvivo.chat.model;

import com.google.gson.annotations.SerializedName;

public class UserData {
    @SerializedName("user")
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    @SerializedName("userDetail")
    private UserDetailBean userDetail;

    public UserDetailBean getUserDetail() {
        return userDetail;
    }

    public static class UserBean {
        /**
         * The JSON key "id" is stored as userId. If the key is absent, the field keeps its default
         * of 0.
         */
        @SerializedName("id")
        private int userId;
        @SerializedName("nickname")
        private String nickname;

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        @SerializedName("ruleId")
        private int ruleId;

        public int getRuleId() {
            return ruleId;
        }

    }

    public static class UserDetailBean {
        @SerializedName("avatar")
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        @SerializedName("level")
        private int level;

        public int getLevel() {
            return level;
        }
    }

    public static class UserVipBean {

    }

    public static class PointResultBean {

    }
}
