package com.bratatia.car.model;

/**
 * Paging info of a list answer (mobile_page).
 */
public class MobilePage {
    private boolean hasmore;
    private int page_total;
    private int curpage;

    public boolean has_more() {
        return hasmore;
    }

    public int page_total() {
        return page_total;
    }

    public int curpage() {
        return curpage;
    }
}
