package com.galvivo.host;

import com.galvivo.stub.server.ChatServer;
import com.galvivo.stub.server.StubServer;

/**
 * The backend stand-ins on this machine: the API server and the live rooms' chat server, each on
 * a free loopback port, once per JVM. The app finds them through its host settings (system
 * properties galvivo.api.host and galvivo.chat.url), which are set before the app starts.
 */
public final class Backend {

    private static StubServer api;
    private static ChatServer chat;

    private Backend() {
    }

    public static synchronized StubServer start() {
        if (api == null) {
            try {
                api = StubServer.start(0);
                chat = ChatServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.setProperty("galvivo.api.host", api.getBaseUrl());
            System.setProperty("galvivo.chat.url", chat.getUrl());
        }
        return api;
    }

    public static ChatServer chat() {
        start();
        return chat;
    }
}
