/*
 * Builds outgoing chat messages and commands with the logged-in user as sender. It also tells
 * whether a message came from that user by comparing the sender id with the user id. User info
 * arrives from the user provider as JSON and is cached after the first successful parse.
 * createBaseMessage returns null and isOwnMessage returns false while no user is logged in.
 */
package com.galvivo.chat.core;

import com.galvivo.chat.model.UserData;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.utils.utils.GsonHelper;

/**
 * Description: 消息解析处理<br>
 */

public class MessageParser {

    private IUserProvider userProvider;
    /**
     * Cached user info; stays null until a parse succeeds while a user is logged in.
     */
    private UserData data;

    /**
     * User info is parsed once, at the first use while logged in, so later changes to the
     * logged-in user are not seen here.
     */
    public MessageParser() {
        userProvider = (IUserProvider) ComponentManager.getInstance().getProvider(IUserProvider.class);
        loadUser();
    }

    private UserData loadUser() {
        if (data == null && userProvider != null && userProvider.isLogin()) {
            data = GsonHelper.getInstance().fromJson(userProvider.getUserInfo(), UserData.class);
        }
        return data;
    }


    /**
     * Sets ownership to 1 when the sender id equals the logged-in user's id and to 0 otherwise;
     * messages without a sender, or with no user loaded, are left unchanged.
     */
    public void markOwnership(MessageData data) {
        if (data.getSender() == null || data.getSender() == null || loadUser() == null) {
            return;
        }
        data.setOwnership(data.getSender().getId() == this.data.getUser().getUserId() ? 1 : 0);
    }

    /**
     * The type is an action code: connectRoom passes 0 to join and exitRoom passes 1 to leave.
     */
    public MessageData createCommand(int roomId, @SendType int type) {
        MessageData data = createBaseMessage();
        data.setAction(type);
        data.setOwnership(1);
        data.setRId(roomId);
        data.setResultType(0);
        return data;
    }

    /**
     * Action 2 is the same code sendMessage sets on chat messages; sendHistory then changes the
     * result type to 4.
     */
    public MessageData createMessage(int roomId, String message) {
        MessageData data = createBaseMessage();
        data.setAction(2);
        data.setContent(message);
        data.setRId(roomId);
        data.setOwnership(1);
        data.setResultType(0);
        return data;
    }

    /**
     * Returns null when there is no user provider or no login. The sender comes from the user info
     * cached at construction or on first use after login.
     */
    public MessageData createBaseMessage() {
        if (userProvider == null || !userProvider.isLogin() || loadUser() == null) {
            return null;
        }
        MessageData data = new MessageData();
        data.setVersion(1);
        data.setTime(System.currentTimeMillis());
        data.setOwnership(1);
        MessageData.UDataBean user = new MessageData.UDataBean();

        user.setNickname(this.data.getUser().getNickname());
        user.setAvatar(this.data.getUserDetail().getAvatar());
        user.setId(this.data.getUser().getUserId());
        user.setLevel(this.data.getUserDetail().getLevel());
        data.setSender(user);
        return data;
    }

    /**
     * Leaves the sender unset when no user is logged in, and sendMessage and sendRpc still go
     * ahead.
     */
    public void fillSender(MessageData data) {
        MessageData base = createBaseMessage();
        if (base != null) {
            data.setSender(base.getSender());
        }
    }

    /**
     * Unlike markOwnership, this checks login on every call, so it returns false after logout even
     * though the user info stays cached.
     */
    public boolean isOwnMessage(MessageData data) {
        if (userProvider == null || !userProvider.isLogin() || loadUser() == null) {
            return false;
        }
        boolean result = false;
        if (data == null || data.getSender() == null ) {
            return result;
        }
        result = (data.getSender().getId() == this.data.getUser().getUserId());
        return result;

    }

    public @interface SendType {

    }
}
