package com.galvivo.plugin.chat;

import com.google.gson.Gson;

/**
 * One chat message, as JSON on the socket (toString gives that JSON).
 * resultType: 0 event / command, 1 message, 2 RPC call, 4 local history message.
 * ownership: 1 sent by this user, 0 by another. action: the command (2 message).
 * A reply to an RPC call carries its callbackId and a response with a code (200 ok).
 */
public class MessageData {

    private int version;
    private long time;
    private int rId;
    private int action;
    private int resultType;
    private int ownership;
    private int callbackId;
    private String content;
    private String ext;
    private UDataBean sender;
    private Response response;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRId() {
        return rId;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getOwnership() {
        return ownership;
    }

    public void setOwnership(int ownership) {
        this.ownership = ownership;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExt() {
        return ext;
    }

    public UDataBean getSender() {
        return sender;
    }

    public void setSender(UDataBean sender) {
        this.sender = sender;
    }

    public Response getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class UDataBean {
        private int id;
        private String nickname;
        private String avatar;
        private int level;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    public static class Response {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
