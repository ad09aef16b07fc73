package com.galvivo.plugin.chat;

/**
 * Told of what happens in one chat room.
 */
public interface IMessageObserver {

    void onConnectionSuccess();

    void onConnectionFailed(MessageException e);

    void onJoinSuccess(MessageData message);

    void onJoinFailed(MessageData message, MessageException e);

    /** A message of another member, or the room's history message. */
    void onMessageReceived(MessageData message);

    /** An own message, as it is sent. */
    void onMessageSent(MessageData message);

    /** A room event (result type 0), e.g. a member came or left. */
    void onMessageEvent(MessageData message);
}
