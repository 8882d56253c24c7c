/*
 * Drives the city picker against the stub server. setUp starts the server and then runs
 * CityManager, so the city data is loaded before any screen opens. The test opens the picker from
 * a bare activity, taps a province and then one of its cities, and reads the result the picker
 * sets. tearDown stops the server.
 */
package com.bratatia.car.page.city.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
        // CityManager runs only after serverUp, because the picker's provinces and cities come
        // from what it loaded from the server.
        CityManager.instance().run();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }


    @Test
    public void provinceThenCityIsReturned() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CitySelectActivity.open(caller, 17);
        // open only starts an intent. awaitStarted hands that intent back so Robolectric can build
        // the picker with the same extras.
        Intent intent = StartDriver.awaitStarted(CitySelectActivity.class);
        assertNotNull(intent);
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        assertNotNull(StartDriver.viewWithText(root, "北京"));

        ((View) StartDriver.viewWithText(root, "广东省").getParent()).performClick();
        // The province's cities appear asynchronously, so the test polls with until instead of
        // asserting at once.
        assertTrue(StartDriver.until(() -> StartDriver.viewWithText(root, "深圳市") != null));
        assertNotNull(StartDriver.viewWithText(root, "广州市"));
        // 不限城市 is listed as a row next to the province's real cities.
        assertNotNull(StartDriver.viewWithText(root, "不限城市"));

        ((View) StartDriver.viewWithText(root, "深圳市").getParent()).performClick();
        // Tapping a city sets RESULT_OK with the city's name and int id, here 深圳市 and 440300.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("深圳市", shadowOf(picker).getResultIntent().getStringExtra("name"));
        assertEquals(440300, shadowOf(picker).getResultIntent().getIntExtra("id", 0));
    }
}
