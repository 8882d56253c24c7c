/*
 * getItemText returns CharSequence items as they are and others through toString; an index outside
 * the array gives null, which the base class shows as empty.
 */
package com.bratatia.car.page.widget.wheel.adapters;

import android.content.Context;

/**
 * The items of an array, shown with toString.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // A CharSequence is returned unchanged, so any styling it carries is kept.
            return item instanceof CharSequence ? (CharSequence) item : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
