package com.galvivo.net.data;

import java.util.List;

public class RespRoomWrapper {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String des;
        private String imgCover;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getImgCover() {
            return imgCover;
        }

        public String getUrl() {
            return url;
        }

    }
}
