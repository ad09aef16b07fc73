package com.galvivo.net.data;

import java.util.List;

public class RespWithdrawWrapper {
    private int code;
    private String message;
    private List<RespWithdraw> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<RespWithdraw> getData() {
        return data;
    }

}
