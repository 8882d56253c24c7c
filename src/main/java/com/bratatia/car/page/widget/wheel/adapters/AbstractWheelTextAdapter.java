/*
 * getItem reuses or creates a TextView, fills it with getItemText and then runs configureTextView,
 * which subclasses override to style it. The text size is kept in sp and applied on every getItem,
 * so a change shows at the next draw.
 */
package com.bratatia.car.page.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are centred TextViews showing getItemText; subclasses style them in
 * configureTextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * In sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // WheelView asks only for indexes in range; anything else gets null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A cached view of any other type is not reused.
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        // WheelView reuses the item it drew last, and setText on a laid-out TextView reads its
        // LayoutParams.
        if (view != cachedView) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        CharSequence text = getItemText(index);
        // A null text is shown as an empty row.
        view.setText(text == null ? "" : text);
        configureTextView(view);
        return view;
    }

    /**
     * Runs on each getItem after the text is set; an override replaces all these defaults unless
     * it calls super.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }
}
