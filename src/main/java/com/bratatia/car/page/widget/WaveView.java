/*
 * A single infinite, linear animator is started on attach and cancelled on detach. It sweeps
 * mPhase from 0 to 2π every 3 seconds. Each update reports the rate at the listener's x and then
 * redraws. onDraw fills two sine waves in translucent red, with the back wave a quarter period
 * ahead of the front one. The front wave and the reported rate both use mPhase through angleAt, so
 * the rate follows the front wave.
 */
package com.bratatia.car.page.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Sine wave moving across the bottom of the Mine header. Each frame it tells the OnPointUpRate the
 * wave height at the listener's x, as a rate from -0.5 (crest, highest) to 0.5 (trough, lowest), so
 * a view there can ride on the wave.
 */
public class WaveView extends View {

    private static final long PERIOD = 3000;
    private static final double TWO_PI = Math.PI * 2;

    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ValueAnimator mAnimator;
    /**
     * The phase is in radians, from 0 to 2π. As it grows, a crest found where 2πx/w + phase stays
     * fixed moves to smaller x, so the waves travel leftward.
     */
    private double mPhase;
    private OnPointUpRate mOnRate;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFrontPaint.setColor(0x33E4393C);
        mBackPaint.setColor(0x1AE4393C);
    }

    public void setOnRate(OnPointUpRate onRate) {
        mOnRate = onRate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(PERIOD);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = TWO_PI * (float) animation.getAnimatedValue();
            // Reporting is skipped while the width is 0, because angleAt divides by the width.
            if (mOnRate != null && getWidth() > 0) {
                mOnRate.onPointUpRate(rateAt(mOnRate.x));
            }
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * sin(angle) / 2: the wave's surface is lowest (0.5) at sin = 1.
     */
    private double rateAt(int x) {
        return Math.sin(angleAt(x, mPhase)) / 2;
    }

    private double angleAt(float x, double phase) {
        // One full sine period spans the width. For example, at phase 0, x = w/4 gives an angle of
        // π/2, where sin is 1, so the rate is 0.5 at a trough.
        return TWO_PI * x / getWidth() + phase;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The back wave is drawn first so that the front wave paints over it. Adding π/2 offsets
        // it by a quarter period.
        drawWave(canvas, w, h, mPhase + Math.PI / 2, mBackPaint);
        drawWave(canvas, w, h, mPhase, mFrontPaint);
    }

    private void drawWave(Canvas canvas, int w, int h, double phase, Paint paint) {
        // The centre line sits at 70% of the height and the amplitude is 10%, so the surface stays
        // between 60% and 80%. For example, with h = 100 the surface runs from y = 60 to y = 80.
        float mid = h * 0.7f;
        float amplitude = h * 0.1f;
        mPath.reset();
        // The path starts at the bottom-left corner, samples the curve every 4 px, and then runs
        // to the bottom-right corner and closes. The filled area is therefore everything below the
        // curve. When w is not a multiple of 4, the last stretch to w is a straight line.
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, (float) (mid + amplitude * Math.sin(angleAt(x, phase))));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }

    /**
     * Listens to the wave at the point x (px from the view's left).
     */
    public abstract static class OnPointUpRate {
        /**
         * This is a fixed x in pixels from the view's left edge, set once when the listener is
         * constructed.
         */
        private final int x;

        public OnPointUpRate(int x) {
            this.x = x;
        }

        public abstract void onPointUpRate(double rate);
    }
}
