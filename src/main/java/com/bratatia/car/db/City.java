package com.bratatia.car.db;

/**
 * A province (parentId 0) or a city, as the city list the app downloads has it (Gson, keys named
 * as the fields). index is the initial letter the pickers group by; deep is the level.
 */
public class City {
    private int id;
    private int parentId;
    private int deep;
    private String name;
    private String index;

    public City(int id, int parentId, int deep, String name) {
        this.id = id;
        this.parentId = parentId;
        this.deep = deep;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getDeep() {
        return deep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }
}
