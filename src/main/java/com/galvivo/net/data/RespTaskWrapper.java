package com.galvivo.net.data;

import java.util.List;

public class RespTaskWrapper {
    private int code;
    private String msg;
    private List<RespTask> taskList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RespTask> getTaskList() {
        return taskList;
    }

}
