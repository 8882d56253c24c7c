/*
 * A RecyclerView whose intercept logic lets child views keep a touch until the finger has moved
 * past the touch slop along an axis the layout manager can scroll. It remembers the tracked
 * pointer and its start point on down and pointer-down. On move it compares the distance against
 * mTouchSlop before asking RecyclerView to intercept. setScrollingTouchSlop keeps mTouchSlop in
 * step with the slop RecyclerView uses, and the constructor turns off item animations and layout
 * transitions.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 通过调整拦截事件机制，滑动距离未超过 touch slop 时不拦截事件，避免滚动冲突
 */
public class BetterRecycleView extends RecyclerView {

    private static final int INVALID_POINTER = -1;
    /**
     * Id of the pointer whose movement is measured; replaced by each new pointer that goes down.
     */
    private int mScrollPointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Start point of that pointer, rounded to the nearest pixel by adding 0.5 before the cast.
     */
    private int mInitialTouchX, mInitialTouchY;
    private int mTouchSlop;

    public BetterRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Platform default slop, used until setScrollingTouchSlop picks another.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        //禁止动画事件
        setItemAnimator(null);
        setLayoutTransition(null);
    }

    public BetterRecycleView(Context context) {
        this(context, null);
    }

    public BetterRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Constants other than these two leave mTouchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                mTouchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = e.getPointerId(0);
                mInitialTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                // Super still gets the down so RecyclerView records its own touch state.
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_POINTER_DOWN:
                // A further finger takes over tracking and resets the start point to where it
                // touched.
                mScrollPointerId = e.getPointerId(actionIndex);
                mInitialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                mInitialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = e.findPointerIndex(mScrollPointerId);
                // The tracked pointer is not in this event, so the move is not intercepted.
                if (index < 0) {
                    return false;
                }
                final int x = (int) (e.getX(index) + 0.5f);
                final int y = (int) (e.getY(index) + 0.5f);
                // Once RecyclerView is already dragging, its own handling decides.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // With both axes scrollable, either axis past the slop is enough; with one
                    // axis, that axis must pass the slop and be the larger move. On a
                    // vertical-only list with slop 8, dx 3 and dy 10 starts a scroll, while dx 20
                    // and dy 5 does not, so a horizontally scrolling child keeps the gesture.
                    if (canScrollHorizontally
                            && Math.abs(dx) > mTouchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically
                            && Math.abs(dy) > mTouchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // Super is asked to intercept only after the slop is passed.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            }
            default:
                return super.onInterceptTouchEvent(e);
        }
    }
}
