package com.galvivo.user.net;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the server sends it (UserResp's user, userDetail and pointResult) plus the
 * userInfo block and the password kept when "remember me" is on.
 */
public class UserModel extends UserResp {

    @SerializedName("userInfo")
    private UserInfoBean userInfo;

    @SerializedName("password")
    private String password;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * The profile is the userDetail block (avatar, invite code).
     */
    public UserDetailBean getProfile() {
        return getUserDetail();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static class UserInfoBean {
        @SerializedName("userId")
        private String userId;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("inviteCode")
        private String inviteCode;
        @SerializedName("inviter")
        private String inviter;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getInviter() {
            return inviter;
        }
    }
}
