/*
 * Text view that draws a 0.5 dp line along its bottom edge in the same color as its text.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;

public class AutoLinkTextView extends android.support.v7.widget.AppCompatTextView {
	private Paint mPaint;

	public AutoLinkTextView(Context context) {
		this(context, null, 0);
	}

	public AutoLinkTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLinkTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Black is the default when no android:textColor attribute is set; the chosen color is
		// applied to both the text and the line paint.
		int color = Color.parseColor("#000000");
		TypedArray array =
				getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AutoLinkTextView, defStyleAttr, 0);
		for (int index = 0; index < array.getIndexCount(); ++index) {
			int attrId = array.getIndex(index);
			switch (attrId) {
				case R.styleable.AutoLinkTextView_android_textColor:
					color = array.getColor(attrId, 0);
					break;
			}
		}
		array.recycle();

		setTextColor(color);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(DeviceUtil.dp2px(getContext(), 0.5f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line's y is raised by its own stroke width, so the whole stroke stays inside the
		// canvas; the offset is recomputed on every draw.
		canvas.drawLine(0, canvas.getHeight() - DeviceUtil.dp2px(getContext(), 0.5f),
				canvas.getWidth(), canvas.getHeight() - DeviceUtil.dp2px(getContext(), 0.5f),
				mPaint);
	}
}
