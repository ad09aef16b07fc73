package com.galvivo.host;

import com.galvivo.stub.server.ChatServer;
import com.galvivo.stub.server.Store;
import com.galvivo.stub.server.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /** A user on the server, registered as its register screen would (captcha shown, then typed) when new. */
    public static Store.User register(String name, String password) throws Exception {
        StubServer server = start();
        if (server.store.user(name) == null) {
            server.store.captcha = "abcd";
            URL url = new URL(server.getBaseUrl() + "/api/user/registerWithCode.do?username=" + name
                    + "&password=" + password + "&verifycode=abcd");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                while (in.read() >= 0) {
                }
            }
        }
        if (server.store.user(name) == null) {
            throw new AssertionError("not registered: " + name);
        }
        return server.store.user(name);
    }
}
