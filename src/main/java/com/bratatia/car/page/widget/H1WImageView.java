/*
 * Square image view whose height is forced to equal its measured width.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class H1WImageView extends AppCompatImageView {
    public H1WImageView(Context context) {
        super(context);
    }

    public H1WImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H1WImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Height follows the width
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both axes lets the superclass measure under one constraint.
        // The next line then overrides whatever aspect ratio the drawable produced.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
