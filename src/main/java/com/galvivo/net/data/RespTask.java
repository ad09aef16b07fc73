package com.galvivo.net.data;

public class RespTask {
    private int id;
    private String tkey;
    private String name;
    private String des;
    private String icon;
    private int reward;
    private int type;
    private int status;

    public int getId() {
        return id;
    }

    public String getTkey() {
        return tkey;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public int getReward() {
        return reward;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

}
