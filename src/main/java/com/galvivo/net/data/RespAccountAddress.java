package com.galvivo.net.data;

import java.io.Serializable;

public class RespAccountAddress implements Serializable {
    private int id;
    private String mark;
    private String number;
    private String type;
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

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

}
