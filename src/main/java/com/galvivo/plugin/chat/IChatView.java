package com.galvivo.plugin.chat;

import android.view.View;

/**
 * The chat view of a live room.
 */
public interface IChatView {

    void setConfig(ChatViewConfiguration config);

    void joinRoom(int roomId);

    void leaveRoom();

    View getChatView();
}
