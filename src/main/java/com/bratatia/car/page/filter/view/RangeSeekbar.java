package com.bratatia.car.page.filter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb seek bar over a scale of marks (setScaleDatas), spread evenly along the track; the
 * setShowText labels are spread evenly under it. A thumb is dragged to the nearest mark and the
 * left one always stays left of the right one. When a drag ends on a new mark the listener gets its
 * index and text; setLeftSelection / setRightSelection move a thumb without telling it.
 */
public class RangeSeekbar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mThumbRadius;
    private final float mTrackY;

    private String[] mShowTexts = new String[0];
    private CharSequence[] mScaleDatas = new CharSequence[0];
    private int mLeft;
    private int mRight;
    /**
     * The thumb being dragged: 0 none, 1 left, 2 right; mDownIndex is its mark when the drag began.
     */
    private int mDragging;
    private int mDownIndex;
    private OnCursorChangeListener mListener;

    public RangeSeekbar(Context context) {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = dp(10);
        mTrackY = dp(24);
        mTrackPaint.setColor(0xFFDDDDDD);
        mTrackPaint.setStrokeWidth(dp(3));
        mRangePaint.setColor(0xFFE4393C);
        mRangePaint.setStrokeWidth(dp(3));
        mThumbPaint.setColor(Color.WHITE);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setShowText(String[] texts) {
        mShowTexts = texts;
        invalidate();
    }

    /**
     * Sets the marks; the thumbs go to the first and the last one.
     */
    public void setScaleDatas(CharSequence[] datas) {
        mScaleDatas = datas;
        mLeft = 0;
        mRight = Math.max(0, datas.length - 1);
        invalidate();
    }

    /**
     * An index that is no mark, or not left of the right thumb, is ignored.
     */
    public void setLeftSelection(int index) {
        if (index >= 0 && index < mRight) {
            mLeft = index;
            invalidate();
        }
    }

    /**
     * An index that is no mark, or not right of the left thumb, is ignored.
     */
    public void setRightSelection(int index) {
        if (index > mLeft && index < mScaleDatas.length) {
            mRight = index;
            invalidate();
        }
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        mListener = listener;
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float xOf(int index) {
        if (mScaleDatas.length < 2) {
            return trackStart();
        }
        return trackStart() + (trackEnd() - trackStart()) * index / (mScaleDatas.length - 1);
    }

    /**
     * The mark nearest to x; left of the track is the first mark, right of it the last.
     */
    private int indexOf(float x) {
        if (mScaleDatas.length < 2) {
            return 0;
        }
        float fraction = (x - trackStart()) / (trackEnd() - trackStart());
        int index = Math.round(fraction * (mScaleDatas.length - 1));
        return Math.max(0, Math.min(mScaleDatas.length - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(trackStart(), mTrackY, trackEnd(), mTrackY, mTrackPaint);
        if (mScaleDatas.length == 0) {
            return;
        }
        float left = xOf(mLeft);
        float right = xOf(mRight);
        canvas.drawLine(left, mTrackY, right, mTrackY, mRangePaint);
        for (float x : new float[]{left, right}) {
            canvas.drawCircle(x, mTrackY, mThumbRadius, mRangePaint);
            canvas.drawCircle(x, mTrackY, mThumbRadius - dp(2), mThumbPaint);
        }
        float textY = mTrackY + mThumbRadius + dp(20);
        for (int i = 0; i < mShowTexts.length; i++) {
            float x = mShowTexts.length < 2 ? trackStart()
                    : trackStart() + (trackEnd() - trackStart()) * i / (mShowTexts.length - 1);
            canvas.drawText(mShowTexts[i], x, textY, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleDatas.length < 2) {
            return super.onTouchEvent(event);
        }
        int index = indexOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one on the side of the touch.
                float toLeft = Math.abs(event.getX() - xOf(mLeft));
                float toRight = Math.abs(event.getX() - xOf(mRight));
                mDragging = toLeft < toRight || (toLeft == toRight && event.getX() < xOf(mLeft)) ? 1 : 2;
                mDownIndex = mDragging == 1 ? mLeft : mRight;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(index);
                int dragging = mDragging;
                mDragging = 0;
                if (mListener != null) {
                    if (dragging == 1 && mLeft != mDownIndex) {
                        mListener.onLeftCursorChanged(mLeft, mScaleDatas[mLeft].toString());
                    } else if (dragging == 2 && mRight != mDownIndex) {
                        mListener.onRightCursorChanged(mRight, mScaleDatas[mRight].toString());
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(int index) {
        if (mDragging == 1) {
            mLeft = Math.min(index, mRight - 1);
        } else if (mDragging == 2) {
            mRight = Math.max(index, mLeft + 1);
        }
        invalidate();
    }

    public interface OnCursorChangeListener {
        void onLeftCursorChanged(int location, String textMark);

        void onRightCursorChanged(int location, String textMark);
    }
}
