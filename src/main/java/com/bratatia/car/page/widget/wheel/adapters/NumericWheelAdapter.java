/*
 * Item index i shows minValue + i, and the count is maxValue - minValue + 1: 1..12 gives 12 items,
 * index 0 shows "1". When maxValue is minValue - 1 the count is 0 and the wheel draws nothing.
 */
package com.bratatia.car.page.widget.wheel.adapters;

import android.content.Context;

/**
 * The whole numbers minValue..maxValue; item 0 is minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
