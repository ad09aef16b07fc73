package com.galvivo.net.data;

public class RespProduct {
    private long productId;
    private String name;
    private String info;
    private float price;

    public long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public float getPrice() {
        return price;
    }

}
