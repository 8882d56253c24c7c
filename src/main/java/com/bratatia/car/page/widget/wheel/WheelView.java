/*
 * Keeps a current index plus a pixel offset, and draws each row at its distance from the current
 * one minus that offset. A finger drag calls doScroll directly; a fling, settle or animated
 * setCurrentItem starts the Scroller, and computeScroll feeds each frame's delta back into
 * doScroll. doScroll turns whole item heights of offset into index steps, and listeners are told
 * only through changeCurrent. The item height is measured once from item 0 and cached.
 */
package com.bratatia.car.page.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.bratatia.car.page.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the current item sits in the middle between two lines, with
 * visibleItems rows shown. Dragging or flinging moves the items; when the wheel stops it settles on
 * the nearest item. Every change of the current item goes to the changing listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length in ms of settle and animated setCurrentItem scrolls.
     */
    private static final int SETTLE_DURATION = 200;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * 0 means not measured yet; setViewAdapter resets it.
     */
    private int mItemHeight;
    /**
     * How far the items are moved up from the current item, in px (negative: down).
     */
    private int mScrollingOffset;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final Scroller mScroller;
    /**
     * Scroller position already passed to doScroll; every Scroller run starts from 0, so it is
     * reset before each start.
     */
    private int mLastScrollY;
    /**
     * While a finger is down, computeScroll does not settle.
     */
    private boolean mTouching;
    private final GestureDetector mGestureDetector;
    private final Paint mLinePaint = new Paint();
    /**
     * Last drawn item view, handed back to the adapter for reuse; dropped with the adapter it came
     * from.
     */
    private View mCachedView;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or settle so the finger takes over at once.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which moves the items up toward
                // later ones.
                doScroll((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                // velocityY is negated so an upward fling gives growing Y, the same sign doScroll
                // uses; the bounds are open because doScroll stops at the ends.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mCachedView = null;
        mItemHeight = 0;
        mScrollingOffset = 0;
        int count = itemsCount();
        // Clamped without telling listeners: current 7 with 5 new items becomes 4, and an empty
        // adapter gives 0.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items is moved to the nearest end. Animated, the wheel rolls to it.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (animated && getItemHeight() > 0) {
            mScroller.forceFinished(true);
            mLastScrollY = 0;
            // Distance from where the wheel now shows: current 2, index 5, height 40, offset 10
            // gives 3*40-10 = 110 px, and doScroll moves the current item along the way.
            mScroller.startScroll(0, 0, 0, (index - mCurrentItem) * getItemHeight() - mScrollingOffset, SETTLE_DURATION);
            invalidate();
            return;
        }
        // A jump drops any partial offset.
        mScrollingOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    private void changeCurrent(int index) {
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Moves the items by dy px; whole items passed make the next or previous item current. The
     * wheel does not move past its first or last item.
     */
    private void doScroll(int dy) {
        int count = itemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0) {
            return;
        }
        mScrollingOffset += dy;
        // Integer division truncates toward zero: height 40, current 3, offset 30 plus dy 25 gives
        // 55, one step, current 4, offset 15.
        int steps = mScrollingOffset / height;
        int target = Math.max(0, Math.min(count - 1, mCurrentItem + steps));
        mScrollingOffset -= (target - mCurrentItem) * height;
        changeCurrent(target);
        // At an end, offset pushing beyond the first or last item is dropped, so the wheel stops
        // there.
        if ((target == 0 && mScrollingOffset < 0) || (target == count - 1 && mScrollingOffset > 0)) {
            mScrollingOffset = 0;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is false once the Scroller is done; then leftover offset is settled
        // unless a finger is down.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            doScroll(y - mLastScrollY);
            mLastScrollY = y;
            invalidate();
        } else if (mScrollingOffset != 0 && !mTouching) {
            settle();
        }
    }

    /**
     * Rolls to the nearest item.
     */
    private void settle() {
        int height = getItemHeight();
        int offset = mScrollingOffset;
        // Height 40, offset 25 is past half, so offset becomes -15 and the scroll of +15 rolls to
        // the next item; offset 15 rolls back by 15.
        if (Math.abs(offset) > height / 2) {
            offset += offset > 0 ? -height : height;
        }
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, -offset, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // If a fling is still running, computeScroll settles after it ends instead.
            if (mScroller.isFinished() && mScrollingOffset != 0) {
                settle();
            }
        }
        return true;
    }

    private int getItemHeight() {
        if (mItemHeight == 0 && itemsCount() > 0) {
            // Every row is assumed to be as tall as item 0 measured without limits.
            View view = mAdapter.getItem(0, null, null);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = view.getMeasuredHeight();
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows times item height plus padding, e.g. 5 * 40 = 200, resolved against the parent's
        // spec.
        int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0) {
            return;
        }
        int width = getWidth();
        float centerTop = (getHeight() - height) / 2f;
        // Rows to draw on each side, plus one for a row partly scrolled in: height 200, item 40
        // gives 200/40/2+1 = 3.
        int half = getHeight() / height / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // One view serves all rows; it is bound, measured and drawn before the next row
            // rebinds it.
            View view = mAdapter.getItem(i, mCachedView, null);
            mCachedView = view;
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            canvas.save();
            // centerTop 80, the row after the current one and offset 15 give 80 + 40 - 15 = 105.
            canvas.translate(0, centerTop + (i - mCurrentItem) * height - mScrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + height, width, centerTop + height, mLinePaint);
    }
}
