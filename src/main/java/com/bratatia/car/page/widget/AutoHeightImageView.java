/*
 * Image view that can force its height to a fixed multiple of its measured width, set from the
 * ratio attribute or from setRatio.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bratatia.car.R;

public class AutoHeightImageView extends AppCompatImageView {
	/**
	 * Height-to-width factor; zero or a negative value, including the default -1, leaves normal
	 * measuring untouched.
	 */
	private float mRatio = -1;

	public AutoHeightImageView(Context context) {
		super(context);
		init(null, 0);
	}

	public AutoHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AutoHeightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AutoHeightImageView, defStyle, 0);
		mRatio = array.getFloat(R.styleable.AutoHeightImageView_ratio, -1);

		array.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mRatio <= 0) return;

		int width = getMeasuredWidth();
		// For example, width 300 with ratio 0.75 gives height 225; fractional heights are
		// truncated by the int cast.
		setMeasuredDimension(width, (int) (width * mRatio));
	}

	public void setRatio(float ratio) {
		mRatio = ratio;
		// requestLayout makes the new ratio take effect on the next measure pass.
		requestLayout();
	}
}
