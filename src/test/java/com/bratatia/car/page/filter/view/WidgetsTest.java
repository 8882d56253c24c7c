package com.bratatia.car.page.filter.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The price filter's seek bar: 52 marks "0".."51" as CarMoreFilterActivity sets them; a drag ends
 * on the nearest mark and reports its text, and the thumbs never cross.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private RangeSeekbar mBar;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mBar = new RangeSeekbar(RuntimeEnvironment.getApplication());
        CharSequence[] marks = new CharSequence[52];
        for (int i = 0; i < 52; i++) {
            marks[i] = String.valueOf(i);
        }
        mBar.setScaleDatas(marks);
        mBar.setShowText(new String[]{"0", "10", "20", "30", "40", "不限"});
        mBar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
            @Override
            public void onLeftCursorChanged(int location, String textMark) {
                mEvents.add("left " + location + " " + textMark);
            }

            @Override
            public void onRightCursorChanged(int location, String textMark) {
                mEvents.add("right " + location + " " + textMark);
            }
        });
        mBar.measure(View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        mBar.layout(0, 0, 1100, 200);
    }

    /** x of mark i: the track runs between the thumb radius on each side. */
    private float xOf(int mark) {
        float radius = 10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        return radius + (1100 - 2 * radius) * mark / 51f;
    }

    private void drag(float fromX, float toX) {
        mBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        mBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 20, 0));
        mBar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    @Test
    public void dragEndsOnNearestMarkAndReportsItsText() {
        drag(xOf(0), xOf(10) + 3);
        drag(xOf(51), xOf(30) - 3);
        // A tap that stays on the same mark reports nothing.
        drag(xOf(30), xOf(30));
        assertEquals("[left 10 10, right 30 30]", mEvents.toString());
    }

    @Test
    public void thumbsDoNotCross() {
        mBar.setLeftSelection(20);
        mBar.setRightSelection(25);
        drag(xOf(20), xOf(45));
        // The right thumb can't pass the left one either, so it stays and nothing is reported.
        drag(xOf(25), xOf(2));
        assertEquals("[left 24 24]", mEvents.toString());
    }
}
