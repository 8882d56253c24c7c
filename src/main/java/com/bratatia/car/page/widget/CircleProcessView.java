/*
 * Draws a filled progress pie: a full background oval with a foreground wedge on top, whose sweep
 * grows with the fraction given to setProcess. Colors come from styled attributes at construction,
 * the bounds are reset on every measure pass, and each setProcess call requests a redraw.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bratatia.car.R;

public class CircleProcessView extends View {
    private int mColor = Color.RED;
    private Paint mPaint;
    private RectF mRect = new RectF();
    private float mPercent = 0;
    private int mBgColor = Color.BLACK;

    public CircleProcessView(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleProcessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircleProcessView, defStyle, 0);
        // The field defaults apply when an attribute is unset.
        mColor = a.getColor(R.styleable.CircleProcessView_processColor, mColor);
        mBgColor = a.getColor(R.styleable.CircleProcessView_processBgColor, mBgColor);
        a.recycle();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The oval fills the whole measured area, so a non-square view draws an ellipse rather
        // than a circle.
        mRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mBgColor);
        // One Paint is recolored before each arc, so the background has to be drawn first and the
        // wedge over it.
        canvas.drawArc(mRect, 0, 360, true, mPaint);
        mPaint.setColor(mColor);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; e.g. 0.25 gives a 90-degree
        // wedge to three o'clock, and 1 or more fills the whole oval.
        canvas.drawArc(mRect, -90, 360 * mPercent, true, mPaint);
    }

    public void setProcess(float process) {
        mPercent = process;
        invalidate();
    }
}
