package com.galvivo.net.data;

import java.util.List;

public class RespAccountWrapper {
    private int code;
    private String msg;
    private List<RespAccountAddress> list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RespAccountAddress> getList() {
        return list;
    }

}
