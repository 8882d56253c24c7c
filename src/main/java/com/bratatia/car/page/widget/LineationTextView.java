/*
 * Draws a line through a text view's full width, after the normal text drawing, to strike out a
 * market price. Creating the paint and drawing the line are both gated by the same Macro flag.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;

/**
 * 描述：中间划横线的 textview，用以展示市场价格
 */
public class LineationTextView extends AppCompatTextView {

    private Paint mPaint;

    public LineationTextView(Context context) {
        this(context, null, 0);
    }

    public LineationTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineationTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * The paint exists only when the flag is on, so onDraw must check the same flag before using
     * it.
     */
    private void initPaint() {
        if (Macro.MARKET_PRICE_TIP_SHOW_LINE()) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(getResources().getColor(R.color.grey_first));

            // 设置画笔样式
            mPaint.setStyle(Paint.Style.FILL);
            // 设置线宽
            mPaint.setStrokeWidth(DeviceUtil.dp2px(getContext(), 1.0F));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Macro.MARKET_PRICE_TIP_SHOW_LINE()) {
            // The line starts 2px left of the canvas at half its height and ends 2px lower at the
            // right edge, so it runs edge to edge with a slight slope; e.g. height 40 gives y from
            // 20 to 22.
            canvas.drawLine(-2, canvas.getHeight() / 2/*画布高度的中间*/, canvas.getWidth(), canvas.getHeight() / 2 + 2, mPaint);
        }
    }
}
