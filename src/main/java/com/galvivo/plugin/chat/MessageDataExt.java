package com.galvivo.plugin.chat;

import com.google.gson.Gson;

/**
 * The ext JSON of a room event.
 */
public class MessageDataExt {

    private int onlineCount;

    /** Null when the text is not such JSON. */
    public static MessageDataExt parse(String json) {
        try {
            return new Gson().fromJson(json, MessageDataExt.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getOnlineCount() {
        return onlineCount;
    }
}
