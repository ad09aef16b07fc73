package com.galvivo.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the live rooms' chat server (the app's chat/core: MessageSocket, MessageHandler,
 * MessageParser, plugin.chat.MessageData). A Java-WebSocket server on 127.0.0.1 that does a room's
 * work in the app's JSON protocol:
 * <ul>
 * <li>the socket opens with the header "token" (the app's JWT; its payload "sub" is the user id);
 * the handshake is refused without one;</li>
 * <li>an RPC call (resultType 2) is answered to the caller with the same callbackId, rId and sender
 * and response {code}: action 0 joins the room (then the room's last messages follow as resultType
 * 1, and every member gets an event), action 1 leaves it;</li>
 * <li>a message (resultType 1, action 2) of a member goes to every member of the room, the sender
 * included, and is kept as history;</li>
 * <li>events (resultType 0) tell who came or left, with ext {"onlineCount":n}.</li>
 * </ul>
 */
public class ChatServer {

    private static final int HISTORY_SIZE = 20;

    private final Server server;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;
    /**
     * Room id to its members' sockets, and to its last messages.
     */
    private final Map<Integer, Set<WebSocket>> rooms = new HashMap<>();
    private final Map<Integer, List<JsonObject>> history = new HashMap<>();

    private ChatServer(int port) {
        server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setReuseAddr(true);
    }

    /**
     * Starts on the port (0: a free one) and returns once it listens.
     */
    public static ChatServer start(int port) throws InterruptedException {
        ChatServer chat = new ChatServer(port);
        chat.server.start();
        if (!chat.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("chat server did not start on port " + port);
        }
        if (chat.failure != null) {
            throw new IllegalStateException("chat server did not start on port " + port, chat.failure);
        }
        return chat;
    }

    public int getPort() {
        return server.getPort();
    }

    /**
     * The URL the app's chat configuration points at.
     */
    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    public void stop() {
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Members of the room now.
     */
    public synchronized int getOnlineCount(int roomId) {
        Set<WebSocket> members = rooms.get(roomId);
        return members == null ? 0 : members.size();
    }

    public static void main(String[] args) throws InterruptedException {
        ChatServer chat = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("chat server on " + chat.getUrl());
    }

    /**
     * The user id in the token's payload ("sub"), -1 when it is not such a token.
     */
    static int userOf(String token) {
        if (token == null || token.isEmpty()) {
            return -1;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return -1;
        }
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return Integer.parseInt(new JsonParser().parse(payload).getAsJsonObject().get("sub").getAsString());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private synchronized void onMessage(WebSocket conn, String text) {
        JsonObject data;
        try {
            data = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        int roomId = intOf(data, "rId");
        int resultType = intOf(data, "resultType");
        int action = intOf(data, "action");
        Member member = conn.getAttachment();

        if (resultType == 2) {
            if (action == 0) {
                join(conn, member, roomId, data);
            } else if (action == 1) {
                reply(conn, data, member.rooms.contains(roomId) ? 200 : 404);
                leave(conn, member, roomId);
            } else {
                reply(conn, data, 400);
            }
        } else if (resultType == 1 && action == 2) {
            if (!member.rooms.contains(roomId)) {
                return;
            }
            // The sender is the token's user, whatever the message says.
            JsonObject sender = data.has("sender") && data.get("sender").isJsonObject()
                    ? data.getAsJsonObject("sender") : new JsonObject();
            sender.addProperty("id", member.userId);
            data.add("sender", sender);
            data.addProperty("ownership", 0);
            data.addProperty("time", System.currentTimeMillis());
            List<JsonObject> messages = history.computeIfAbsent(roomId, k -> new ArrayList<>());
            messages.add(data);
            if (messages.size() > HISTORY_SIZE) {
                messages.remove(0);
            }
            broadcast(roomId, data.toString());
        }
    }

    private void join(WebSocket conn, Member member, int roomId, JsonObject call) {
        if (member.rooms.contains(roomId)) {
            reply(conn, call, 200);
            return;
        }
        member.rooms.add(roomId);
        rooms.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(conn);
        member.names.put(roomId, nameOf(call));
        reply(conn, call, 200);
        for (JsonObject old : history.getOrDefault(roomId, new ArrayList<>())) {
            conn.send(old.toString());
        }
        broadcast(roomId, event(roomId, 0, nameOf(call) + " 进入了房间").toString());
    }

    private void leave(WebSocket conn, Member member, int roomId) {
        if (member == null || !member.rooms.remove(roomId)) {
            return;
        }
        Set<WebSocket> members = rooms.get(roomId);
        if (members != null) {
            members.remove(conn);
        }
        broadcast(roomId, event(roomId, 1, member.names.remove(roomId) + " 离开了房间").toString());
    }

    private void reply(WebSocket conn, JsonObject call, int code) {
        JsonObject answer = call.deepCopy();
        answer.addProperty("resultType", 2);
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        answer.add("response", response);
        if (conn.isOpen()) {
            conn.send(answer.toString());
        }
    }

    private JsonObject event(int roomId, int action, String content) {
        JsonObject event = new JsonObject();
        event.addProperty("version", 1);
        event.addProperty("time", System.currentTimeMillis());
        event.addProperty("rId", roomId);
        event.addProperty("action", action);
        event.addProperty("resultType", 0);
        event.addProperty("content", content);
        JsonObject ext = new JsonObject();
        ext.addProperty("onlineCount", getOnlineCount(roomId));
        event.addProperty("ext", ext.toString());
        return event;
    }

    private void broadcast(int roomId, String text) {
        Set<WebSocket> members = rooms.get(roomId);
        if (members == null) {
            return;
        }
        for (WebSocket member : members) {
            if (member.isOpen()) {
                member.send(text);
            }
        }
    }

    private static String nameOf(JsonObject data) {
        if (data.has("sender") && data.get("sender").isJsonObject()) {
            JsonObject sender = data.getAsJsonObject("sender");
            if (sender.has("nickname") && !sender.get("nickname").isJsonNull()) {
                return sender.get("nickname").getAsString();
            }
        }
        return "游客";
    }

    private static int intOf(JsonObject data, String key) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsInt() : -1;
    }

    /**
     * One socket's user and the rooms it joined.
     */
    private static class Member {
        final int userId;
        final Set<Integer> rooms = new LinkedHashSet<>();
        final Map<Integer, String> names = new HashMap<>();

        Member(int userId) {
            this.userId = userId;
        }
    }

    private class Server extends WebSocketServer {

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                                                                          ClientHandshake request) throws InvalidDataException {
            if (userOf(request.getFieldValue("token")) < 0) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "token");
            }
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            conn.setAttachment(new Member(userOf(handshake.getFieldValue("token"))));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (conn.getAttachment() != null) {
                ChatServer.this.onMessage(conn, message);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Member member = conn.getAttachment();
            if (member == null) {
                return;
            }
            synchronized (ChatServer.this) {
                for (Integer roomId : new ArrayList<>(member.rooms)) {
                    leave(conn, member, roomId);
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                // The server itself failed (e.g. the port is taken): start() throws it.
                failure = ex;
                started.countDown();
            }
        }
    }
}
