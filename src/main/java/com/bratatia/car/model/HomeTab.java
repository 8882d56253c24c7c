package com.bratatia.car.model;

/**
 * A tab of the home or discovery page: its name, the article category id and the special (block
 * page) it shows.
 */
public class HomeTab {
    private int id;
    private String name;
    private int special_id;

    public int getId() {
        return id;
    }

    public String name() {
        return name;
    }

    public int special_id() {
        return special_id;
    }
}
