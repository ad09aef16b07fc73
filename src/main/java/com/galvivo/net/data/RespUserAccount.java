package com.galvivo.net.data;

public class RespUserAccount {
    private double balance;

    public double getBalance() {
        return balance;
    }

}
