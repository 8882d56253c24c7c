package com.bratatia.car.page.mine;

import com.bratatia.car.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Mine page's debug row "搜索商品": one store-index request to the (stub) server at a time,
 * its answer (or the server's refusal) shown as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRequesterTest {

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    /** The store is a signed-in member's: without a sign-in the server's refusal is what shows. */
    @Test
    public void oneRequestAtATimeAndItsAnswerIsShown() {
        int before = ShadowToast.shownToastCount();
        RequesterTest requester = new RequesterTest();
        requester.run();
        requester.run();
        assertTrue(StartDriver.until(() -> ShadowToast.shownToastCount() > before));
        StartDriver.pass(300);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        requester.onDestroy();
    }
}
