/*
 * Drives the About screen against the test server: it checks the version text, then follows the
 * privacy bar to a web page and the service bar through the permission screen to a dial Intent.
 * Each step waits for the next started activity and turns its Intent into a live activity before
 * using its views.
 */
package com.bratatia.car.page.other;

import android.content.Intent;
import android.net.Uri;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * About: version, the privacy page, and the hotline once the phone permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAboutTest {

    @Before
    public void setUp() throws Exception {
        // Paired with serverDown in tearDown, which JUnit runs even when an assertion fails.
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    @Test
    public void aboutShowsVersionPagesAndHotline() throws Exception {
        AboutActivity.open();
        AboutActivity about = StartDriver.open(StartDriver.awaitStarted(AboutActivity.class));
        assertTrue(StartDriver.texts(about).contains("v_1.0"));

        about.findViewById(R.id.id_privacy_tips_bar).performClick();
        Intent web = StartDriver.awaitStarted(WebActivity.class);
        assertNotNull(web);

        about.findViewById(R.id.id_service_bar).performClick();
        PermissionManagerActivity permission = StartDriver.open(StartDriver.awaitStarted(PermissionManagerActivity.class));
        // The phone permission is asked for unless the device already granted it.
        if (org.robolectric.Shadows.shadowOf(permission).getLastRequestedPermission() != null) {
            StartDriver.answerPermission(permission, true);
        }
        // A one-element array holds the dial Intent because the lambda below may only capture
        // effectively final locals.
        Intent[] dial = new Intent[1];
        assertTrue(StartDriver.until(() -> {
            Intent next;
            // Each poll drains every queued start, so the dial Intent is found even if other
            // starts are queued ahead of it; the loop stops when nextStarted returns null.
            while ((next = StartDriver.nextStarted()) != null) {
                if (Intent.ACTION_DIAL.equals(next.getAction())) dial[0] = next;
            }
            return dial[0] != null;
        }));
        // The expected number is read from the app_service_mobile string, so the check holds for
        // whatever that resource contains.
        assertEquals(Uri.parse("tel:" + about.getString(R.string.app_service_mobile)), dial[0].getData());
    }
}
