package com.bratatia.car.model;

/**
 * One goods of a bundle (Goods.Bundling) with its price inside the bundle.
 */
public class BlItem {
    private int goods_id;
    private double bl_goods_price;

    public int goods_id() {
        return goods_id;
    }

    public double bl_goods_price() {
        return bl_goods_price;
    }
}
