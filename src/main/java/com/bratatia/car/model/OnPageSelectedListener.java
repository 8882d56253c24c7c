/*
 * Callback that receives the index of the page that has just been selected.
 */
package com.bratatia.car.model;

public interface OnPageSelectedListener {
    void onPageSelected(int position);
}
