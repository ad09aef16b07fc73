package com.galvivo.plugin.chat;

/**
 * A chat connection or room error.
 */
public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Exception cause) {
        super(cause);
    }
}
