/*
 * Acts as the chat entry point: it holds the room token and the chat configuration for other chat
 * code to read, and it builds chat views. Observer registration is forwarded to the shared
 * dispatcher, keyed by room id.
 */
package com.galvivo.chat;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.chat.core.MessageDispatcher;
import com.galvivo.chat.view.ChatRoomLayout;
import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.debug.DLog;

/**
 * Description: 聊天室逻辑，提供了聊天入口<br>
 */
public class ChatProvider implements IChatProvider {
    @Override
    public void init(Context ap) {

    }


    // token 只设置一次
    @Override
    public void setToken(String token) {
        // The log prints the token stored before this call, so it shows null on the first call.
        DLog.log("当前聊天室Token:" + this.token);
        // Once a non-empty token is stored, later calls are ignored; a null or empty token stored
        // first can still be replaced.
        if (!TextUtils.isEmpty(this.token)){
            return;
        }
        this.token = token;

    }

    private String token;

    private ChatConfiguration config;

    @Override
    public void setConfiguration(ChatConfiguration builder) {
        // Replaced on each call; getConfiguration returns null until this has been called once.
        this.config =builder;
    }

    @Override
    public ChatConfiguration getConfiguration() {
        return config;


    }

    @Override
    public void setupView(IChatView chatter, ChatViewConfiguration config) {
        chatter.setConfig(config);
    }

    @Override
    public IChatView createChatView(Context ap) {
        return new ChatRoomLayout(ap);
    }

    @Override
    public String getToken() {
        return this.token;
    }


    @Override
    public void addObserver(int roomId, IMessageObserver observer) {
        // The dispatcher holds observers only by weak reference, so the caller must keep its own
        // reference for callbacks to keep arriving.
        MessageDispatcher.getInstance().addObserver(roomId,observer);
    }


}
