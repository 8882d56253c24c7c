package com.bratatia.car.model;

/**
 * Pay info of a virtual goods order (recharge to a phone): the amount to pay and the phone. The
 * goods id is filled in by the client from the order's goods list.
 */
public class VPayInfo {
    private int goods_id;
    private double goods_amount;
    private String phone;

    public int goods_id() {
        return goods_id;
    }

    public void setGoodsId(int goods_id) {
        this.goods_id = goods_id;
    }

    public double goods_amount() {
        return goods_amount;
    }

    public String phone() {
        return phone;
    }
}
