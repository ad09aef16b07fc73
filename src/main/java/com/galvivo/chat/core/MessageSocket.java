/*
 * Websocket client bound to one room id. It forwards open, text frames, close and errors to the
 * MessageHandler singleton, tagging the room-level events with its room id.
 */
package com.galvivo.chat.core;

import com.galvivo.plugin.chat.MessageException;
import com.galvivo.utils.debug.DLog;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Description: websocket<br>
 */

public class MessageSocket extends WebSocketClient {

    private int roomId = -1;

    public MessageSocket(int id,URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
        this.roomId = id;
    }


    @Override
    public void onOpen(ServerHandshake handshakedata) {
        MessageHandler.getInstance().notifyRoomReady(this.roomId);
    }

    @Override
    public void onMessage(String message) {
        // Incoming text is passed on without this socket's room id; routing uses the room id
        // inside the JSON.
        MessageHandler.getInstance().onMessageReceived(message);
    }


    @Override
    public void onClose(int id, String reason, boolean remote) {
        DLog.log("onClose",reason);
        // Any close, local or remote, reaches the room's observers as a connection failure
        // carrying the close reason.
        MessageHandler.getInstance().dispatchRoomError(roomId,new MessageException(reason));
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
        MessageHandler.getInstance().dispatchRoomError(roomId,new MessageException(ex));
    }


    @Override
    public void close() {
        super.close();

    }
    @Override
    public void send(String data) {
        // Logged only after super.send returns, so a send that throws is not logged.
        super.send(data);
        DLog.log("send:"+ data);
    }
}
