package com.bratatia.car.model;

/**
 * A car brand of the brand picker (CarBrandResult brands): id, name and the initial letter
 * the list is grouped by.
 */
public class CarBrand {
    private int brand_id;
    private String brand_name;
    private String brand_initial;

    public int brand_id() {
        return brand_id;
    }

    public String brand_name() {
        return brand_name;
    }

    public String brand_initial() {
        return brand_initial;
    }
}
