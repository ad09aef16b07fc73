package com.galvivo.net.data;

public class RespCreateOrder {
    private String orderId;
    private long productId;
    private float price;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public long getProductId() {
        return productId;
    }

    public float getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

}
