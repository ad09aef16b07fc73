package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;

/**
 * Chat of the live rooms.
 */
public interface IChatProvider {

    void init(Context context);

    void setToken(String token);

    String getToken();

    void setConfiguration(ChatConfiguration configuration);

    ChatConfiguration getConfiguration();

    void setupView(IChatView chatView, ChatViewConfiguration configuration);

    IChatView createChatView(Context context);

    void addObserver(int roomId, IMessageObserver observer);
}
