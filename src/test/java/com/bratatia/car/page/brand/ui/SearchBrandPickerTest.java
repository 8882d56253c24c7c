/*
 * Robolectric test of the brand picker opened from a fragment, against StartDriver's stub server.
 * The test hosts an empty fragment so the picker can be started from it, and builds the picker
 * from the started intent. It checks the on-screen order of headers and brands, and a side-bar
 * touch that shows and hides the letter tip. It then checks the id and name returned when a brand
 * is tapped.
 */
package com.bratatia.car.page.brand.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brand picker opened from a fragment: "不限" and the server's brands grouped under their
 * initials, a letter on the side bar shows its tip, a tap returns the brand's id and name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SearchBrandPickerTest {

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }


    @Test
    public void brandsGroupedByInitialAndPicked() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // The fragment has no view and is added by tag, and exists only to be the opener for the
        // picker.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        CarBrandSelectActivity.Companion.open(fragment, 18);
        Intent intent = StartDriver.awaitStarted(CarBrandSelectActivity.class);
        assertNotNull(intent);

        CarBrandSelectActivity picker = StartDriver.open(intent);
        // 吉利 comes last among the checked texts, so waiting for it means the brands have loaded.
        assertTrue(StartDriver.until(() -> StartDriver.viewWithText(picker.getWindow().getDecorView(), "吉利") != null));
        List<String> texts = StartDriver.texts(picker);
        int first = texts.indexOf("全部");
        // The eleven texts interleave initial headers with their brands, starting at "全部" and
        // followed by the "不限" entry.
        assertEquals(Arrays.asList("全部", "不限", "B", "宝骏", "本田", "D", "大众", "F", "丰田", "J", "吉利"),
                texts.subList(first, first + 11));

        View bar = picker.findViewById(R.id.sidebar);
        // The bar is taken as 26 equal letter bands; J has index 9, so y = 9.5 × height / 26 is
        // the middle of its band, from 9h/26 to 10h/26.
        float jY = bar.getHeight() * 9.5f / 26; // the tenth letter, J
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, jY, 0));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tip).getVisibility());
        assertEquals("J", ((TextView) picker.findViewById(R.id.tip)).getText().toString());
        // Lifting the finger at the same point hides the tip again.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, jY, 0));
        assertEquals(View.GONE, picker.findViewById(R.id.tip).getVisibility());

        ((View) StartDriver.viewWithText(picker.getWindow().getDecorView(), "大众").getParent()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The server's id for 大众 comes back as the string "3".
        assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("id"));
        assertEquals("大众", shadowOf(picker).getResultIntent().getStringExtra("name"));
        // The picker finishes itself after setting the result.
        assertTrue(picker.isFinishing());
    }
}
