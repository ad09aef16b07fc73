package com.galvivo.net.data;

public class RespAccountAddressDelete {
    private int id;

    public int getId() {
        return id;
    }

}
