package com.galvivo.net.data;

public class RespAccountAddress {
    private int id;
    private String mark;
    private String number;
    private int type;
    private String name;

    public int getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

}
