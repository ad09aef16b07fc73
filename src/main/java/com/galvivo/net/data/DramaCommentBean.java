/*
 * Gson-mapped comment on a title, with its user and a nested list of replies of the same type, so
 * a thread can nest to any depth. The JSON-backed fields carry @Expose; expanded, liked and
 * disliked do not, and they change only through their setters. UserBean.getDisplayName chooses
 * between the username and a URL-decoded nickname, and masks an 11-digit mobile number that
 * isPhoneNumber matches.
 */
package com.galvivo.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
    影片类--评论数据格式
*/
public class DramaCommentBean {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("movieId")
    private int movieId;
    @Expose
    @SerializedName("movieKey")
    private String movieKey;
    @Expose
    @SerializedName("commentId")
    private int commentId;
    @Expose
    @SerializedName("userId")
    private int userId;
    @Expose
    @SerializedName("commentContent")
    private String commentContent;
    @Expose
    @SerializedName("commentStatus")
    private int commentStatus;
    @Expose
    @SerializedName("commentUp")
    private int commentUp;
    @Expose
    @SerializedName("commentDown")
    private int commentDown;
    @Expose
    @SerializedName("commentReply")
    private int commentReply;
    @Expose
    @SerializedName("commentReport")
    private int commentReport;
    @Expose
    @SerializedName("updateTime")
    private long updateTime;
    /**
     * Same type as the enclosing class, so each reply can carry its own reply list; null when the
     * key is absent.
     */
    @Expose
    @SerializedName("commentReplyList")
    private List<DramaCommentBean> commentReplyList;
    /**
     * Null when the JSON lacks "user", so callers should null-check it before calling
     * getDisplayName.
     */
    @Expose
    @SerializedName("user")
    private UserBean user;
    private boolean expanded;
    private boolean liked;
    private boolean disliked;

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean getDisliked() {
        return disliked;
    }

    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public String getMovieKey() {
        return movieKey;
    }

    public void setMovieKey(String movieKey) {
        this.movieKey = movieKey;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public int getCommentUp() {
        return commentUp;
    }

    public void setCommentUp(int commentUp) {
        this.commentUp = commentUp;
    }

    public int getCommentDown() {
        return commentDown;
    }

    public void setCommentDown(int commentDown) {
        this.commentDown = commentDown;
    }

    public int getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(int commentReply) {
        this.commentReply = commentReply;
    }

    public int getCommentReport() {
        return commentReport;
    }

    public void setCommentReport(int commentReport) {
        this.commentReport = commentReport;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<DramaCommentBean> getCommentReplyList() {
        return commentReplyList;
    }

    public void setCommentReplyList(List<DramaCommentBean> commentReplyList) {
        this.commentReplyList = commentReplyList;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean {

        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("nickname")
        private String nickname;
        @Expose
        @SerializedName("level")
        private int level;
        @Expose
        @SerializedName("userDetail")
        private UserDetailBean userDetail;

        public int getLevel() {
            return level;
        }

        /**
         * Starts from username and switches to the decoded nickname whenever nickname is
         * non-empty. A name that is not a phone number is returned as it is; otherwise the first
         * three and last four characters are kept around "****". For example, "13812345678"
         * becomes "138****5678", while "15412345678" fails the 15 rule and is shown unmasked.
         */
        public String getDisplayName() {
            String name = username;
            if (!TextUtils.isEmpty(nickname)) {
                // The single-argument URLDecoder.decode uses the platform default charset, turns
                // '+' into a space, and throws IllegalArgumentException on a malformed % escape.
                name = URLDecoder.decode(nickname);
            }
            // Pattern.matcher needs a non-null name, so username must be set whenever nickname is
            // empty.
            if (!isPhoneNumber(name)) return name;

            // Every name the regex matched has exactly 11 digits, so each of them takes this
            // branch.
            if (name.length() == 11) { //中国大陆号码，中间显示****
                return name.substring(0, 3)
                        + "****"
                        + name.substring(name.length() - 4, name.length());
            }
            return name;
        }

        /**
         * Compiles the pattern on every call. It accepts a 13 or 18 prefix with any third digit,
         * or a 15 prefix whose third character is a digit other than 4, then exactly eight more
         * digits. Spaces, a leading + or a country code make it fail, so "+8613812345678" does not
         * match while "18600001111" does.
         */
        public boolean isPhoneNumber(String phone) {
            String phoneNumberRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";

            Pattern compile = Pattern.compile(phoneNumberRegex);
            Matcher matcher = compile.matcher(phone);
            return matcher.matches();
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public UserDetailBean getUserDetail() {
            return userDetail;
        }

        public void setUserDetail(UserDetailBean userDetail) {
            this.userDetail = userDetail;
        }

        /**
         * Maps only the avatar string; a user without a userDetail object leaves getUserDetail
         * returning null.
         */
        public static class UserDetailBean {

            @Expose
            @SerializedName("avatar")
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
