package com.galvivo.net.exception;

/**
 * The server answered with a code other than 200; the message is the server's.
 */
public class NetworkServerException extends Exception {
    private final int code;

    public NetworkServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
