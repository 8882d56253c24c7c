package com.bratatia.car.model;

/**
 * An anchor tab of a block page: its title and the index of the block it jumps to.
 */
public class TabModel {
    private int pos;
    private String title;

    public int pos() {
        return pos;
    }

    public String title() {
        return title;
    }
}
