package com.galvivo.plugin.chat;

/**
 * Chat settings: the WebSocket server, the message shown first in every room and the default
 * room background.
 */
public class ChatConfiguration {

    private String serverUrl;
    private String historyMessage;
    private String defaultBackgroundUrl;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getHistoryMessage() {
        return historyMessage;
    }

    public void setHistoryMessage(String historyMessage) {
        this.historyMessage = historyMessage;
    }

    public String getDefaultBackgroundUrl() {
        return defaultBackgroundUrl;
    }

    public void setDefaultBackgroundUrl(String defaultBackgroundUrl) {
        this.defaultBackgroundUrl = defaultBackgroundUrl;
    }
}
