package com.bratatia.car.animal;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One swing of a bell: rotates from fromDegrees to middleDegrees in the first quarter, on to
 * toDegrees by three quarters and back to fromDegrees at the end, about a pivot given like
 * RotateAnimation's (e.g. RELATIVE_TO_SELF 0.5 / 0.0 is the top centre).
 */
public class SwingAnimation extends Animation {

    private final float mFromDegrees;
    private final float mMiddleDegrees;
    private final float mToDegrees;

    private final int mPivotXType;
    private final float mPivotXValue;
    private final int mPivotYType;
    private final float mPivotYValue;

    private float mPivotX;
    private float mPivotY;

    public SwingAnimation(float fromDegrees, float middleDegrees, float toDegrees,
                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        mFromDegrees = fromDegrees;
        mMiddleDegrees = middleDegrees;
        mToDegrees = toDegrees;
        mPivotXType = pivotXType;
        mPivotXValue = pivotXValue;
        mPivotYType = pivotYType;
        mPivotYValue = pivotYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
        mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees;
        if (interpolatedTime <= 0.25f) {
            degrees = mFromDegrees + (mMiddleDegrees - mFromDegrees) * interpolatedTime * 4;
        } else if (interpolatedTime <= 0.75f) {
            degrees = mMiddleDegrees + (mToDegrees - mMiddleDegrees) * (interpolatedTime - 0.25f) * 2;
        } else {
            degrees = mToDegrees + (mFromDegrees - mToDegrees) * (interpolatedTime - 0.75f) * 4;
        }
        t.getMatrix().setRotate(degrees, mPivotX * getScaleFactor(), mPivotY * getScaleFactor());
    }
}
