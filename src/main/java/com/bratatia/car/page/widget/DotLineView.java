/*
 * Draws a dashed line along the view's top edge, or its left edge when vertical, using a color and
 * sizes read once from XML attributes in the constructor. initParam fills the fields first, then
 * initPaint builds the single Paint from them, so the Paint does not change after construction.
 * onDraw picks the horizontal or vertical routine. Each routine tiles dash-plus-gap periods across
 * the measured length, then draws one closing segment up to the end.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bratatia.car.R;

public class DotLineView extends View {

    private int mColor;
    private int mDashGap; //空格距离
    private int mDashWidth; //虚线宽度
    private boolean mHorizontal; //虚线的方向
    private Paint mPaint;
    private int mThick;

    public DotLineView(Context context) {
        this(context, null);
    }

    public DotLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        // A thickness of 0 makes Paint draw a one-pixel hairline.
        mPaint.setStrokeWidth(mThick);
    }

    private void initParam(AttributeSet attrs, int defStyleAttr) {
        // Values are resolved from the XML attributes, then defStyleAttr, then the theme. recycle
        // releases the array, so it must come after the last read.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DotLineView, defStyleAttr, 0);
        // Unset attributes are never visited and keep Java defaults: color 0, gap and width 0,
        // vertical, thickness 0.
        for (int i = 0; i < array.getIndexCount(); i++) {
            int attr = array.getIndex(i);
            switch (attr) {
                case R.styleable.DotLineView_dotLineColor:
                    mColor = array.getColor(attr, 0xff000000);
                    break;
                case R.styleable.DotLineView_dotLineDashGap:
                    mDashGap = (int) array.getDimension(attr, 0);
                    break;
                case R.styleable.DotLineView_dotLineDashWidth:
                    mDashWidth = (int) array.getDimension(attr, 0);
                    break;
                case R.styleable.DotLineView_dotLineHorizontal:
                    mHorizontal = array.getBoolean(attr, true);
                    break;
                case R.styleable.DotLineView_dotLineThick:
                    mThick = (int) array.getDimension(attr, 1);
                    break;
            }
        }
        array.recycle();
    }


    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Requiring both sizes to be positive keeps the period at 2 or more, so the divisions in
        // the draw routines never divide by zero. If either size is unset, the view draws nothing.
        if (mDashWidth <= 0 || mDashGap <= 0) return;

        if (mHorizontal) {
            drawDotLineHor(canvas);
        } else {
            drawDotLineVer(canvas);
        }
    }

    private void drawDotLineHor(Canvas canvas) {
        int width = getMeasuredWidth();

        int dash = mDashWidth + mDashGap;//总dash宽度

        // Example: width 100, dash 10, gap 5 gives period 15, dashNum 6 and remainder 10. The loop
        // draws 0–10, 15–25 and so on up to 75–85, and the closing segment then covers 90–100.
        int dashNum = width / (mDashWidth + mDashGap);
        int remindNum = width % (mDashWidth + mDashGap); //剩余宽度

        for (int i = 0; i < dashNum; i++) {
            drawLine(canvas, i * dash, 0, (i * dash) + mDashWidth, 0);
        }
        // A modulo by a positive period is never negative, so this closing segment runs every
        // time, from the end of the last full period to the width. With remainder 0 it has zero
        // length.
        if (remindNum >= 0)
            drawLine(canvas, (dashNum) * dash, 0, width, 0);
    }

    private void drawDotLineVer(Canvas canvas) {
        int height = getMeasuredHeight();

        int dash = mDashWidth + mDashGap;//总dash高度

        int dashNum = height / (mDashWidth + mDashGap);
        int remindNum = height % (mDashWidth + mDashGap); //剩余高度

        for (int i = 0; i < dashNum; i++) {
            drawLine(canvas, 0, i * dash, 0, (i * dash) + mDashWidth);
        }
        // The same tiling runs down the height along x = 0, and this closing segment ends at the
        // measured height.
        if (remindNum >= 0)
            drawLine(canvas, 0, dashNum * dash, 0, height);
    }

    private void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }
}
