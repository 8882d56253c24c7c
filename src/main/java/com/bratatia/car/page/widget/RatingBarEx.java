/*
 * Shows a row of five star views, with the look taken from one of three layouts picked by the
 * ratingType attribute. The constructor inflates that layout and caches the stars in mViews, which
 * every setter indexes by position. Taps handled through setClick remember the last score and
 * position, letting the first star toggle between one and zero.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratatia.car.R;

public class RatingBarEx extends LinearLayout {
    private static final int TYPE_SMALL = 0;
    private static final int TYPE_BIG = 1;
    private static final int TYPE_TOP = 2;

    private int[] mViewIds = new int[]{R.id.rate_1, R.id.rate_2, R.id.rate_3, R.id.rate_4, R.id.rate_5};

    private View[] mViews = new View[mViewIds.length];
    private View mHalfView;
    /**
     * Stays -1 until a star is tapped; afterwards it holds the zero-based index of the last
     * nonzero tap, or 0 after a zero score.
     */
    private int mLastClickPosition = -1;
    private int mLastScore;

    public RatingBarEx(Context context) {
        this(context, null);
    }

    public RatingBarEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBarEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RatingBarEx, defStyle, 0);

        int type = 0, len = a.getIndexCount();

        for (int i = 0; i < len; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.RatingBarEx_ratingType:
                    type = a.getInt(attr, 0);
                    break;
                default:
                    break;
            }
        }
        a.recycle();

        int layout = 0;
        switch (type) {
            case TYPE_SMALL:
                layout = R.layout.widget_rating_bar_small;
                break;
            case TYPE_BIG:
                layout = R.layout.widget_rating_bar;
                break;
            case TYPE_TOP:
                layout = R.layout.widget_rating_top;
                break;
        }
        LayoutInflater.from(getContext()).inflate(layout, this);
        for (int i = 0; i < mViewIds.length; i++) {
            mViews[i] = findViewById(mViewIds[i]);
        }
        if (type == TYPE_TOP) {
            mHalfView = findViewById(R.id.rate_half);
        }
    }

    public void setRate(int rate) {
        for (int i = 0; i < mViewIds.length; i++) {
            mViews[i].setSelected(i < rate);
        }
    }

    /**
     * Star i is shown and selected while i < rate, so 2.5 shows three stars and hides the rest
     * with GONE.
     */
    public void setRate(float rate, boolean anim) {
        for (int i = 0; i < mViewIds.length; i++) {
            mViews[i].setSelected(i < rate);
            mViews[i].setVisibility(i < rate ? VISIBLE : GONE);
        }
    }

    /**
     * rate counts tenths: 35 gives 3 full stars plus the half view for the 5 left over, while 30
     * gives 3 stars and no half view. Unfilled stars become GONE with animateEffect, and without
     * it INVISIBLE, which keeps their space. Needs the top layout, the only one whose half view is
     * looked up.
     */
    public void setRateTop(int rate, boolean animateEffect) {
        int fullStars = rate / 10;
        int tenths = rate % 10;
        boolean half = tenths > 0;
        for (int i = 0; i < mViewIds.length; i++) {
            mViews[i].setSelected(i < fullStars);
            mViews[i].setVisibility(i < fullStars ? VISIBLE : animateEffect ? GONE : INVISIBLE);
        }
        mHalfView.setVisibility(half ? VISIBLE : GONE);
    }

    public void setClick(OnClickListener listener) {
        for (int i = 0; i < mViewIds.length; i++) {
            int index = i + 1;
            mViews[i].setOnClickListener(view -> {
                // Score is the star's 1-based number, except that a repeat tap on the first star
                // after it scored gives 0. Trace: the first star scores 1, again scores 0, and a
                // third time scores 1 because mLastScore is 0.
                int score = zero(index) ? 0 : index;
                if (mLastScore == 0 && score == 0) {
                    score = 1;

                }
                setRate(score);
                listener.onClick(score);
                mLastClickPosition = score != 0 ? index - 1 : 0;
                mLastScore = score;
            });
        }
    }

    private boolean zero(int i) {
        return mLastClickPosition == 0 && i == 1;
    }

    public interface OnClickListener {
        void onClick(int score);
    }
}
