/*
 * Inflates the widget_add_symbol layout directly into this RelativeLayout, so the symbol view can
 * be built from code with only a Context.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bratatia.car.R;

public class AddSymbol extends RelativeLayout {
    public AddSymbol(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_add_symbol, this);
    }
}
