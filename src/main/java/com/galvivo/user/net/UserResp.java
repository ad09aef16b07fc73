/*
 * Gson-mapped response that splits the user payload into three nested objects: the account (id,
 * names, token, and the "ex2" key exposed as extra), the detail (avatar and invite code), and the
 * point result (point and level). Only the point result can be replaced after parsing; the rest is
 * read-only. UserVipBean has no fields.
 */
package com.galvivo.user.net;

import com.google.gson.annotations.SerializedName;

public class UserResp {

    /**
     * A key missing from the JSON leaves its object field null, so callers must null-check the
     * getters.
     */
    @SerializedName("user")
    private UserBean user;

    @SerializedName("userDetail")
    private UserDetailBean userDetail;

    @SerializedName("pointResult")
    private PointResultBean pointResult;

    public UserBean getUser() {
        return user;
    }

    public UserDetailBean getUserDetail() {
        return userDetail;
    }

    public PointResultBean getPointResult() {
        return pointResult;
    }

    /**
     * Lets a caller swap in a new point result on an already parsed response without reparsing the
     * rest.
     */
    public void setPointResult(PointResultBean pointResult) {
        this.pointResult = pointResult;
    }


    public static class UserBean {
        @SerializedName("id")
        private int id;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("username")
        private String username;
        @SerializedName("token")
        private String token;

        /**
         * The JSON key is "ex2" but the field is exposed as extra, so renaming the field does not
         * change the wire format.
         */
        @SerializedName("ex2")
        private String extra;

        public String getExtra() {
            return extra;
        }

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

    }

    public static class UserVipBean {

    }

    public static class PointResultBean {
        /**
         * Stored as a double so fractional point values survive parsing, while level is a whole
         * number.
         */
        @SerializedName("point")
        private double point;
        @SerializedName("level")
        private int level;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public double getPoint() {
            return point;
        }

        public void setPoint(double point) {
            this.point = point;
        }
    }

    public static class UserDetailBean {
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("inviteCode")
        private String inviteCode;


        public String getInviteCode() {
            return inviteCode;
        }

        public String getAvatar() {
            return avatar;
        }


    }
}
