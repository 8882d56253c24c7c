/*
 * A horizontal row that inflates its label-and-input layout and exposes the EditText through
 * setters and a numeric reader.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratatia.car.R;

/**
 * Labelled money input (the refund amount row).
 */
public class TitleInput extends LinearLayout {

    private EditText mInput;

    public TitleInput(Context context) {
        this(context, null);
    }

    public TitleInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Inflating into this adds the layout's views as children, so the lookup below finds the
        // input.
        LayoutInflater.from(context).inflate(R.layout.title_input, this);
        mInput = (EditText) findViewById(R.id.et_input);
    }

    public void setInputType(int type) {
        mInput.setInputType(type);
    }

    public void setText(String text) {
        mInput.setText(text);
    }

    /**
     * The typed amount; blank or unreadable text counts as 0.
     */
    public double money() {
        try {
            // Surrounding spaces are trimmed, so " 12.5 " reads as 12.5. Java's parseDouble also
            // accepts forms such as "1e3", which gives 1000.
            return Double.parseDouble(mInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
