/*
 * Drives MainActivity under Robolectric against the stub server, checking which fragment the
 * bottom navigation puts in the tab container and when the menu grows from four items to five. The
 * Store item comes and goes with OnShowStore events posted through EventBusUtil, or with a login
 * or logout done before or while MainActivity is open. Each test starts from an activity opened in
 * setUp whose navigation view is kept in fields, and shown() reads the fragment manager to find
 * the tab page on screen.
 */
package com.bratatia.car.page.main;

import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.OnShowStore;
import com.bratatia.car.page.block.FilterBarBlockListFragment;
import com.bratatia.car.page.discovery.DiscoveryTabsFragment;
import com.bratatia.car.page.home.HomeFragment;
import com.bratatia.car.page.mine.MineFragment;
import com.bratatia.car.page.store.StoreFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main shell: bottom navigation switches the five tab pages (the selected label readable on
 * the white bar), and the Store tab appears when OnShowStore says so: for a counselor logged in
 * before Main is up, until the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainShellTest {
    /**
     * Opened in setUp; the last test opens a second MainActivity of its own after logging in and
     * works on that one.
     */
    private MainActivity mMain;
    private BottomNavigationView mNav;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is opened, so anything the activity asks for on start has
        // the stub server to answer it.
        StartDriver.serverUp();
        MainActivity.Companion.open();
        mMain = StartDriver.open(StartDriver.awaitStarted(MainActivity.class));
        mNav = mMain.findViewById(R.id.navigation);
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    private Fragment shown() {
        // A fragment counts only if it sits in R.id.container, is added and is not hidden, so
        // earlier tabs still held but hidden are passed over; the result is null when none
        // qualifies.
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            // Only the tab container: Glide adds a headless fragment of its own.
            if (f.getId() == R.id.container && f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void tabsSwitchAndStoreTabAppears() {
        // On start Home is the page shown, and the menu has four items before any store event.
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(4, mNav.getMenu().size());
        TextView home = (TextView) StartDriver.viewWithText(mNav, "首页");
        // The selected Home label must carry exactly this text color.
        assertEquals(Color.parseColor("#E4393C"), home.getCurrentTextColor());

        mNav.setSelectedItemId(R.id.tab_car);
        assertTrue(shown() instanceof FilterBarBlockListFragment);
        mNav.setSelectedItemId(R.id.tab_dis);
        assertTrue(shown() instanceof DiscoveryTabsFragment);
        mNav.setSelectedItemId(R.id.tab_mine);
        assertTrue(shown() instanceof MineFragment);

        EventBusUtil.post(new OnShowStore(true));
        // A plain post reaches the activity because it is already up; 100 ms is given for the menu
        // to rebuild before its size is read.
        StartDriver.pass(100);
        // The four tabs plus Store.
        assertEquals(5, mNav.getMenu().size());
        mNav.setSelectedItemId(R.id.tab_store);
        assertTrue(shown() instanceof StoreFragment);
        mNav.setSelectedItemId(R.id.tab_mine);
        assertTrue(shown() instanceof MineFragment);
        mNav.setSelectedItemId(R.id.tab_home);
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void storeHiddenWhileShownLeavesOnlyHome() {
        // Posted sticky, like the logout's event further down, so both posts go through the same
        // kind of delivery.
        EventBusUtil.postSticky(new OnShowStore(true));
        StartDriver.pass(100);
        mNav.setSelectedItemId(R.id.tab_store);
        assertTrue(shown() instanceof StoreFragment);

        // The logout's sticky event takes the Store tab away while it is on screen.
        EventBusUtil.postSticky(new OnShowStore(false));
        StartDriver.pass(100);
        // With Store gone the menu is back to four items and the shell falls back to Home.
        assertEquals(4, mNav.getMenu().size());
        assertTrue(shown() instanceof HomeFragment);
        // The Store fragment can still be found by its tag, so the check is that it is hidden
        // rather than removed.
        assertTrue("the store page no longer shows over Home",
                mMain.getSupportFragmentManager().findFragmentByTag("StoreFragment").isHidden());
    }

    @Test
    public void storeTabForACounselorLoggedInBeforeMainUntilLogout() throws Exception {
        // The counselor logs in first, so the five-item menu must be there as soon as MainActivity
        // starts, with no event posted by the test.
        ShopDriver.login("13800138000");
        MainActivity.Companion.open();
        MainActivity main = StartDriver.open(StartDriver.awaitStarted(MainActivity.class));
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        assertEquals(5, nav.getMenu().size());
        Requestor.Account.logout();
        // The Store item goes away some time after the logout rather than at once, so the
        // condition is waited on and its boolean result asserted.
        assertTrue(StartDriver.until(() -> nav.getMenu().size() == 4));
    }
}
