package com.bratatia.car.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One page of a tab view pager: tab title, the fragment class and its arguments.
 */
public class TabViewPagerModel {
    private String title;
    private Class<? extends Fragment> fragment_class;
    private Bundle bundle;

    public TabViewPagerModel(String title, Class<? extends Fragment> fragment_class, Bundle bundle) {
        this.title = title;
        this.fragment_class = fragment_class;
        this.bundle = bundle;
    }

    public String title() {
        return title;
    }

    public Class<? extends Fragment> fragment_class() {
        return fragment_class;
    }

    public Bundle bundle() {
        return bundle;
    }
}
