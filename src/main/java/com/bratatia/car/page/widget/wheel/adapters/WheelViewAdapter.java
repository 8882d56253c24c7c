package com.bratatia.car.page.widget.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * The view of item index; cachedView is an earlier view of this adapter that may be reused.
     */
    View getItem(int index, View cachedView, ViewGroup parent);
}
