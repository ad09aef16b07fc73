package com.galvivo.net.data;

import java.util.List;

public class RespDramaComment {
    private int code;
    private String msg;
    private List<DramaCommentBean> list;
    private List<DramaCommentBean> comments;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DramaCommentBean> getList() {
        return list;
    }

    public List<DramaCommentBean> getComments() {
        return comments;
    }

}
