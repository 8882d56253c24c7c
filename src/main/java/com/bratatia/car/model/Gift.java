package com.bratatia.car.model;

/**
 * A gift that comes with a goods: the gift goods and how many of it.
 */
public class Gift {
    private int goods_id;
    private int amount;

    public int goods_id() {
        return goods_id;
    }

    public int amount() {
        return amount;
    }
}
