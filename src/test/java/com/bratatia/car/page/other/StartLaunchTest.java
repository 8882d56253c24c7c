/*
 * Runs the launcher flow through the splash and permission screens to either the main page or the
 * guide, depending on the guide flag in FunctorHelper. launchToNext fills the passed list with the
 * activities it went through, in order: index 0 is the splash and index 1 is the permission
 * screen. It returns the Intent opened after them. A separate test checks that each PERMISSION_
 * constant on the permission screen is declared in the manifest.
 */
package com.bratatia.car.page.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch: the launcher opens SplashActivity, which asks for location through
 * PermissionManagerActivity (whose permissions the manifest declares) and 3 s after the answer
 * opens the guide (first run, over a placeholder splash picture) or the main page.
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
        // With the guide disabled, the splash must go straight to MainActivity.
        FunctorHelper.setGuideEnable(false);
        List<Activity> passed = new ArrayList<>();
        Intent next = StartDriver.launchToNext(passed);

        // The message names the failure if the splash never opened anything.
        assertNotNull("nothing opened after the splash", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The permission screen has posted its answer and closed; the splash closes 200 ms after.
        assertTrue(passed.get(1).isFinishing());
        assertTrue(passed.get(0).isFinishing());
        // The location fix runs in AMap's service, which the app declares.
        Intent aps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The app has started a service, and resolveService returns non-null only if the manifest
        // declares it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(aps, 0));
        MainActivity main = StartDriver.open(next);
        // The main page's bottom navigation must carry four menu items.
        assertEquals(4, main.<android.support.design.widget.BottomNavigationView>findViewById(R.id.navigation).getMenu().size());
    }

    @Test
    public void everyPermissionThePermissionScreenAsksForIsDeclared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // requestedPermissions holds the uses-permission entries of the app's manifest.
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each field whose name starts with PERMISSION_ is read with a null receiver, as for a
        // static field. The field name is the failure message, so a missing declaration names its
        // constant.
        for (Field f : PermissionManagerActivity.class.getDeclaredFields()) {
            if (f.getName().startsWith("PERMISSION_")) assertTrue(f.getName(), declared.contains((String) f.get(null)));
        }
    }

    @Test
    public void firstRunShowsTheGuideThenMain() throws Exception {
        // With the guide enabled, the splash opens GuideActivity instead of the main page.
        FunctorHelper.setGuideEnable(true);
        List<Activity> passed = new ArrayList<>();
        Intent next = StartDriver.launchToNext(passed);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // No splash picture downloaded yet: the placeholder shows.
        assertNotNull(passed.get(0).<ImageView>findViewById(R.id.splash).getDrawable());

        // Back is swallowed by the splash.
        assertTrue(passed.get(0).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        GuideActivity guide = StartDriver.open(next);
        ViewPager pager = guide.findViewById(R.id.vp_viewPager);
        // The guide has three pages; setCurrentItem(2) below moves to the last one, counting from
        // zero.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Gives the pager 100 ms to settle on the last page before its button is clicked.
        StartDriver.pass(100);
        guide.findViewById(R.id.btn_go).performClick();
        assertNotNull(StartDriver.awaitStarted(MainActivity.class));
        // Going on to the main page also finishes the guide.
        assertTrue(guide.isFinishing());
    }
}
