package com.bratatia.car.page.city.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.car.StartDriver;
import com.bratatia.car.config.CityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city picker over CityManager's cities as downloaded from the server: a province opens its
 * cities, a city is returned with its name and id.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCityPickerTest {

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
        CityManager.instance().run();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void provinceThenCityIsReturned() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CitySelectActivity.open(caller, 17);
        Intent intent = StartDriver.awaitStarted(CitySelectActivity.class);
        assertNotNull(intent);
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        assertNotNull(viewWithText(root, "北京"));

        ((View) viewWithText(root, "广东省").getParent()).performClick();
        assertTrue(StartDriver.until(() -> viewWithText(root, "深圳市") != null));
        assertNotNull(viewWithText(root, "广州市"));
        assertNotNull(viewWithText(root, "不限城市"));

        ((View) viewWithText(root, "深圳市").getParent()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("深圳市", shadowOf(picker).getResultIntent().getStringExtra("name"));
        assertEquals(440300, shadowOf(picker).getResultIntent().getIntExtra("id", 0));
    }
}
