package com.bratatia.car.model;

/**
 * Paging info of a list answer (mobile_page).
 */
public class MobilePage {
    private boolean hasmore;

    public boolean has_more() {
        return hasmore;
    }
}
