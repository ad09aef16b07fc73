package com.galvivo.net;

/**
 * The server's envelope: {code, msg, data}; code 200 means success.
 */
public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
