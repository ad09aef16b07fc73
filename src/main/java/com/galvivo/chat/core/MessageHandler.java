/*
 * Controls chat rooms: it keeps one websocket per room id, sends messages and commands, parses
 * incoming JSON and hands events to the dispatcher. Commands work as remote calls. sendRpc stamps
 * each command with a sequence number mapped to a callback, and a result-type 2 reply from the
 * logged-in user is matched back by that number. A heartbeat on a WorkHandler fails calls left
 * unanswered past the timeout. Joining and leaving run on a thread pool, and the constructor
 * starts the heartbeat.
 */
package com.galvivo.chat.core;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.GsonHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Description: 消息控制中心<br>
 */
public class MessageHandler implements WorkHandler.IWorkHandler {

    private static MessageHandler instance;
    /**
     * Shared counter for callback ids, advanced only inside registerCallback.
     */
    private static int sequence = 1000;

    public static MessageHandler getInstance() {
        if (instance == null) {
            synchronized (MessageHandler.class) {
                if (instance == null) {
                    instance = new MessageHandler();
                }
            }
        }
        return instance;
    }

    private WorkHandler handler;


    private final IChatProvider chatProvider;
    /**
     * One socket per room id; connectRoom replaces any earlier socket for the same id.
     */
    private Map<Integer, MessageSocket> sockets;
    private final MessageParser parser;
    /**
     * Pending calls keyed by callback id, guarded by their own monitor on the register, reply and
     * timeout paths.
     */
    private SparseArray<RpcCallBack> callbacks;

    private final int mode = 1;

    public MessageHandler() {
        // Null when no chat provider is registered; the URI, header and history helpers then
        // return null, an empty map or nothing.
        chatProvider = (IChatProvider) ComponentManager.getInstance().getProvider(IChatProvider.class);
        sockets = new HashMap<>();
        parser = new MessageParser();
        callbacks = new SparseArray<>();
        handler = new WorkHandler(this);
        // Field initializers, heartbeatInterval included, run before this body, so the first tick
        // comes after 2000 ms. handleWorkMessage reposts message 1 on each tick, so the check
        // repeats for the life of the singleton.
        handler.sendEmptyMessageDelayed(1, heartbeatInterval);
    }

    private int heartbeatInterval = 2 * 1000;
    /**
     * A call times out once more than 2000 ms have passed since its callback was created. With
     * checks every 2000 ms, an unanswered call fails between about 2 and 4 seconds after it was
     * sent.
     */
    private int timeoutMillis = 2 * 1000;

    /**
     * 加入聊天室
     *
     * @param id
     * @param observer
     */
    public void connectRoom(final int id, final IMessageObserver observer) {

        ThreadPools.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {

                    // Any earlier socket for the room is closed and dropped first, so reconnecting
                    // the same room leaves a single socket.
                    if (sockets.get(id) != null) {
                        try {
                            if (sockets.get(id).isOpen()) {
                                sockets.get(id).close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sockets.remove(id);
                    }
                    // createSocketUri can throw for a malformed server URL; the exception is only
                    // printed by the outer catch.
                    sockets.put(id, new MessageSocket(id, createSocketUri(), createAuthHeaders()));
                    // Ready is dispatched before addObserver, so this observer misses this ready
                    // event. It then gets the history message, and after that the join command
                    // (action 0), whose reply goes to the room's join callback.
                    if (sockets.get(id).connectBlocking()) {
                        notifyRoomReady(id);
                        MessageDispatcher.getInstance().addObserver(id, observer);
                        sendHistory(id);
                        sendRpc(parser.createCommand(id, 0), createJoinCallback(id));
                    } else {
                        // If connectBlocking returns false, the error goes only to observers
                        // already registered for the room, and the new observer is never added.
                        dispatchRoomError(id, new MessageException("连接出错"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 退出聊天室
     *
     * @param id
     */
    public void exitRoom(final int id) {
        ThreadPools.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Sends the leave command (action 1), then drops the socket and the room's
                // observers at once. The callback calls socket.close() again on a reply or an error.
                final MessageSocket socket = sockets.get(id);
                MessageData data = parser.createCommand(id, 1);
                sendRpc(data, new RpcCallBack() {
                    @Override
                    void handleResponse(MessageData data) {
                        if (socket != null) socket.close();
                    }

                    @Override
                    void handleError(MessageException e) {
                        if (socket != null) socket.close();
                    }
                });
                // The socket is removed from the map at once; the callback closes the socket
                // captured above, not a later one stored under the same id.
                sockets.remove(id);
                if (socket != null) socket.close();
                MessageDispatcher.getInstance().removeObservers(id);
                DLog.log("exitRoom=" + id + " socket cache size=" + sockets.size());
            }
        });
    }


    /**
     * 接收消息
     *
     * @param message
     */
    public void onMessageReceived(String message) {
        DLog.log("notifyMessageReceived:" + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            // Each text frame is parsed as one JSON MessageData; malformed JSON throws and is only
            // printed.
            MessageData data = GsonHelper.getInstance().fromJson(message, MessageData.class);
            // Ownership is set before the checks below, so observers can see whether the message
            // came from the logged-in user.
            parser.markOwnership(data);

            // 不是自己发的消息
            if (data.getResultType() == 1 && !parser.isOwnMessage(data)) {
                MessageDispatcher.getInstance().dispatchSuccess(data.getRId(), data);
            }

            // Type 0 goes to dispatchRemove whoever sent it.
            if (data.getResultType() == 0) {
                MessageDispatcher.getInstance().dispatchRemove(data.getRId(), data);
            }

            // 自己发出指令的答复
            if (data.getResultType() == 2 && parser.isOwnMessage(data)) {
                handleRpcResponse(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joining counts as successful only when a response carries code 200. A missing response also
     * goes to failure. A timeout has no reply, so the failure goes to the room the join was for.
     */
    private RpcCallBack createJoinCallback(final int roomId) {
        return new RpcCallBack() {
            @Override
            public void handleResponse(MessageData data) {
                if (data != null && data.getResponse() != null && data.getResponse().getCode() == 200) {
                    handleJoinSuccess(data);
                } else {
                    handleJoinError(roomId, data, new MessageException("加入失败"));
                }
            }

            @Override
            public void handleError(MessageException e) {
                handleJoinError(roomId, null, e);
            }
        };
    }

    private void handleJoinSuccess(MessageData data) {
        // Success goes to the room id carried in the reply, while failures use the room id the
        // join was created for.
        MessageDispatcher.getInstance().dispatchData(data.getRId(), data);
    }

    private void handleJoinError(int roomId, MessageData data, MessageException e) {
        MessageDispatcher.getInstance().dispatchFailure(roomId, data, e);
    }

    /**
     * 处理指令回复
     *
     * @param data
     */
    public void handleRpcResponse(MessageData data) {
        if (data == null) {
            return;
        }
        // Looks up the id that sendRpc stamped. Unknown ids are ignored; an answered call is
        // removed, so it cannot time out afterwards.
        RpcCallBack callBack;
        synchronized (callbacks) {
            callBack = callbacks.get(data.getCallbackId());
            callbacks.remove(data.getCallbackId());
        }
        if (callBack == null) {
            return;
        }
        callBack.handleResponse(data);
    }

    /**
     * 通知聊天室连接失败
     *
     * @param id
     * @param e
     */
    public void dispatchRoomError(int id, MessageException e) {
        MessageDispatcher.getInstance().dispatchError(id, e);
    }

    /**
     * 通知聊天室已准备就绪
     */
    public void notifyRoomReady(int id) {
        MessageDispatcher.getInstance().dispatchDone(id);
    }


    /**
     * 发送消息
     *
     * @param data
     */
    public void sendMessage(MessageData data) {

        // Room ids below 0 are rejected; a message for a room with no socket is dropped without
        // error after its sender is filled.
        if (data.getRId() < 0) {
            throw new RuntimeException("data.getRId() must be set!");
        }
        if (data.getSender() == null) {
            parser.fillSender(data);
        }

        if (sockets.get(data.getRId()) != null) {
            // Result type 1 with action 2 marks a chat message, and observers get it as sent
            // before it goes out on the socket.
            data.setResultType(1);
            data.setAction(2);
            MessageDispatcher.getInstance().dispatchUpdate(data.getRId(), data);
            sockets.get(data.getRId()).send(data.toString());
        }
    }

    /**
     * 发送指令
     *
     * @param data
     * @param callBack
     */
    public void sendRpc(MessageData data, RpcCallBack callBack) {

        if (data.getRId() < 0) {
            throw new RuntimeException("data.getRId() must be set!");
        }
        if (data.getSender() == null) {
            parser.fillSender(data);
        }

        // 注册回调
        data.setCallbackId(registerCallback(callBack));
        data.setResultType(2);
        if (sockets.get(data.getRId()) != null) {
            sockets.get(data.getRId()).send(data.toString());
        }
    }


    private URI createSocketUri() throws URISyntaxException {
        if (chatProvider != null) {
            // URI.create throws IllegalArgumentException for a malformed URL, which connectRoom's
            // catch prints.
            return URI.create(chatProvider.getConfiguration().getServerUrl());
        }
        return null;
    }

    private Map<String, String> createAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (chatProvider != null) {
            // The provider's token is sent as a "token" header on the websocket handshake.
            headers.put("token", chatProvider.getToken());
        }
        return headers;
    }

    private int registerCallback(RpcCallBack callback) {
        synchronized (callbacks) {
            // Incremented under the callbacks lock, so concurrent senders get distinct ids; the
            // first two calls get 1001 and 1002.
            sequence++;
            callbacks.put(sequence, callback);
            return sequence;
        }
    }

    @Override
    public void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The heartbeat is reposted before the check, so the cycle continues even if a
                // timeout callback throws.
                handler.sendEmptyMessageDelayed(1, heartbeatInterval);
                checkTimeouts();
                break;
        }
    }

    private void sendHistory(int id) {
        if (chatProvider == null) {
            return;
        }
        String content = chatProvider.getConfiguration().getHistoryMessage();
        if (!TextUtils.isEmpty(content)) {
            MessageData data = parser.createMessage(id, content);
            // The configured history text is shown locally as result type 4 and is never sent to
            // the server.
            data.setResultType(4);
            MessageDispatcher.getInstance().dispatchSuccess(data.getRId(), data);
        }
    }

    private void checkTimeouts() {
        if (callbacks == null) {
            return;
        }

        // Expired ids are collected under the lock and failed afterwards, so handleError runs
        // without the lock held. Because both paths remove the id under the lock, a reply racing a
        // timeout is delivered to the callback only once.
        Set<Integer> timeouts = new HashSet<>();
        synchronized (callbacks) {
            for (int i = 0; i < callbacks.size(); i++) {
                int key = callbacks.keyAt(i);
                long c = callbacks.get(key).createdAt;
                long now = System.currentTimeMillis();

                if (now - c > timeoutMillis) {
                    timeouts.add(key);
                }

            }
        }

        for (Integer key : timeouts) {
            RpcCallBack callBack;
            synchronized (callbacks) {
                callBack = callbacks.get(key.intValue());
                callbacks.remove(key);
            }
            if (callBack == null) {
                continue;
            }
            callBack.handleError(new MessageException("调用超时"));
        }

        timeouts.clear();

    }

    /**
     * An inner class, so each callback holds a reference to this MessageHandler; subclasses must
     * implement handleResponse, while the default handleError only prints.
     */
    public abstract class RpcCallBack {
        /**
         * Set when the callback object is created; each call creates its own just before sending.
         */
        public long createdAt = System.currentTimeMillis();

        abstract void handleResponse(MessageData data);

        void handleError(MessageException e) {
            e.printStackTrace();
        }
    }

}
