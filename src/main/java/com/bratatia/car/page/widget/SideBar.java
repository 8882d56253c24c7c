/*
 * Draws the 26 letters in equal-height cells down the view and maps a touch's y to a cell index.
 * The field mChoose holds the highlighted cell and is shared by onDraw and onTouchEvent. A touch
 * updates mChoose and redraws, and it calls onChooseLetter only when the index differs from the
 * last one. Lifting or cancelling the touch resets mChoose to -1 and calls onNoChooseLetter. The
 * listener is optional, and every call to it is null-checked.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index strip. While the finger is on it the letter under the finger is reported (once
 * per change); lifting the finger reports onNoChooseLetter.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChooseLetterChangedListener mListener;
    /**
     * -1 means no letter is highlighted. Any index from 0 to 25 is drawn in red, and all other
     * letters are drawn grey.
     */
    private int mChoose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnChooseLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets one 26th of the height. For example, with a height of 520 each cell is
        // 20, so letter i is centred at 20 * i + 10.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFFE4393C : Color.GRAY);
            // Subtracting half of ascent plus descent shifts the baseline so that the glyph's
            // vertical centre falls on the cell's centre.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Above or below the strip counts as the first or last letter.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Worked example: with a height of 520, y = 130 gives 130 / 520 * 26 = 6.5, which
                // truncates to 6, the letter "G".
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onChooseLetter(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on ACTION_DOWN makes the following MOVE and UP events come to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mListener != null) {
                    mListener.onNoChooseLetter();
                }
                invalidate();
                return true;
        }
        // Any other action falls back to View's default handling.
        return super.onTouchEvent(event);
    }

    public interface OnChooseLetterChangedListener {
        void onChooseLetter(String s);

        void onNoChooseLetter();
    }
}
