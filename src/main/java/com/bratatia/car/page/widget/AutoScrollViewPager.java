/*
 * Advances a ViewPager one page at a time on a timer, wrapping from the last page back to the
 * first. A Handler message carries a Runnable that calls scrollOnce and then queues itself again
 * after interval, so the loop keeps going only while isAutoScroll is true. Touch handling pauses
 * the loop on finger down and resumes it on up or cancel. Detaching from the window drops every
 * queued message.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

    public static final int SCROLL_WHAT = 0;
    public static final int DEFAULT_INTERVAL = 2500;

    /**
     * Delay in milliseconds between page advances; it is read each time a message is queued, so a
     * change applies from the next queued tick, not to one already pending.
     */
    private long interval = DEFAULT_INTERVAL;
    private Handler handler;

    private boolean isAutoScroll;
    private boolean stopScrollWhenTouch;
    /**
     * True only between a touch-down that paused scrolling and the matching up or cancel, so a
     * touch never restarts scrolling that was turned off through stopAutoScroll.
     */
    private boolean isStopByTouch;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Handler() binds to the looper of the thread building the view, so the ticks and page
        // changes run on that thread.
        handler = new MyHandler();
        isAutoScroll = true;
        isStopByTouch = false;
        stopScrollWhenTouch = true;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // The first page change comes after one full interval, not at once.
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        if (handler != null)
            handler.removeMessages(SCROLL_WHAT);
    }

    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only SCROLL_WHAT messages whose payload is a Runnable are run; any other message is
            // ignored.
            if (msg.what == SCROLL_WHAT && msg.obj instanceof Runnable) {
                ((Runnable) msg.obj).run();
            }
        }
    }

    private void sendScrollMessage(long delay) {
        // Clearing pending scroll messages first keeps at most one tick queued, so repeated starts
        // do not speed up the rotation.
        handler.removeMessages(SCROLL_WHAT);
        Message message = Message.obtain(handler, SCROLL_WHAT, (Runnable) () -> {
            // Checked when the tick runs, so a tick that fires after stopAutoScroll neither
            // scrolls nor queues another.
            if (isAutoScroll) {
                scrollOnce();
                sendScrollMessage(interval);
            }
        });
        handler.sendMessageDelayed(message, delay);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        doTouchScroll(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        doTouchScroll(ev);
        return super.onTouchEvent(ev);
    }


    /**
     * The same event can arrive here from both onInterceptTouchEvent and onTouchEvent; the flags
     * make the second call do nothing, because after a down isAutoScroll is already false and
     * after an up isStopByTouch is already false.
     */
    private void doTouchScroll(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            if ((ev.getAction() == MotionEvent.ACTION_DOWN) && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                    && isStopByTouch) {
                Log.i("Auto", ev.getAction() + "");
                isStopByTouch = false;
                startAutoScroll();
            }
        }
    }

    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int currentItem = getCurrentItem();
        int totalCount = adapter.getCount();
        // With three pages the order is 0, 1, 2, then a jump back to 0 without animation; an
        // adapter with zero or one page is left alone.
        if (currentItem == totalCount - 1) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(currentItem + 1, true);
        }
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every pending message but leaves isAutoScroll as it was, so scrolling resumes
        // only after startAutoScroll or a touch cycle.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
