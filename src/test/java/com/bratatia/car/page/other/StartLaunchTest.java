package com.bratatia.car.page.other;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Launch: the launcher opens SplashActivity, which asks for location through
 * PermissionManagerActivity and 3 s after the answer opens the guide (first run) or the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLaunchTest {

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    @Test
    public void laterRunGoesFromLauncherToMain() throws Exception {
        FunctorHelper.setGuideEnable(false);
        List<Activity> passed = new ArrayList<>();
        Intent next = StartDriver.launchToNext(passed);

        assertNotNull("nothing opened after the splash", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The permission screen has posted its answer and closed; the splash closes 200 ms after.
        assertTrue(passed.get(1).isFinishing());
        assertTrue(passed.get(0).isFinishing());
        MainActivity main = StartDriver.open(next);
        assertEquals(4, main.<android.support.design.widget.BottomNavigationView>findViewById(R.id.navigation).getMenu().size());
    }

    @Test
    public void firstRunShowsTheGuideThenMain() throws Exception {
        FunctorHelper.setGuideEnable(true);
        List<Activity> passed = new ArrayList<>();
        Intent next = StartDriver.launchToNext(passed);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // Back is swallowed by the splash.
        assertTrue(passed.get(0).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        GuideActivity guide = StartDriver.open(next);
        ViewPager pager = guide.findViewById(R.id.vp_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        StartDriver.pass(100);
        guide.findViewById(R.id.btn_go).performClick();
        assertNotNull(StartDriver.awaitStarted(MainActivity.class));
        assertTrue(guide.isFinishing());
    }
}
