package com.galvivo.net.event;

/**
 * Posted by the net layer when a request fails with a server code (401: token no longer valid).
 */
public class NetExceptionEvent {

    private int code;

    public NetExceptionEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
