/*
 * Static helpers that compare two rectangles' width-to-height ratios after rounding each to two
 * decimals.
 */
package com.bratatia.car.page.widget;

import android.graphics.RectF;

public final class MathUtils {

    protected static float truncate(float value, int decimalPlaces) {
        final float precision = (float) Math.pow(10d, decimalPlaces);
        // Rounds rather than truncates: 1.777 with 2 places gives round(177.7)/100 = 1.78.
        value = Math.round(value * precision) / precision;
        return value;
    }

    protected static boolean haveSameAspectRatio(RectF original, RectF current) {
        final float originalTruncate = truncate(getRectRatio(original), 2);
        final float currentTruncate = truncate(getRectRatio(current), 2);
        return Math.abs(originalTruncate - currentTruncate) <= 0.01f;
    }

    protected static float getRectRatio(RectF rect) {
        return rect.width() / rect.height();
    }
}
