package com.bratatia.car.model;

import java.io.Serializable;

/**
 * A delivery address of the user. Serializable: it is handed back to the pay page as an extra.
 */
public class AddressModel implements Serializable {
    private int address_id;
    private String true_name;
    private String mob_phone;
    private int province_id;
    private int area_id;
    private int city_id;
    private String area_info;
    private String address;

    public int address_id() {
        return address_id;
    }

    public String true_name() {
        return true_name;
    }

    public String mob_phone() {
        return mob_phone;
    }

    public int province_id() {
        return province_id;
    }

    public int area_id() {
        return area_id;
    }

    public int city_id() {
        return city_id;
    }

    public String area_info() {
        return area_info;
    }

    public String address() {
        return address;
    }
}
