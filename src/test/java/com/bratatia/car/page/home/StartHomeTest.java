/*
 * Opens MainActivity and checks that its Home tab fills from the server's special 0 page. The test
 * reaches the list through HomeFragment and the refresh view's getListLayout, then checks which
 * status views are visible. Tapping the 宝骏 brand row must open FilterBlockListActivity with a 宝骏
 * chip in its flow view.
 */
package com.bratatia.car.page.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Home tab shows the home page's blocks (special 0) from the server, with its anchor tabs; a brand
 * tapped there opens its cars with the brand's chip.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    @Test
    public void homeTabIsFilledFromTheServer() throws Exception {
        MainActivity.Companion.open();
        MainActivity main = StartDriver.open(StartDriver.awaitStarted(MainActivity.class));
        // HomeFragment is looked up by the tag MainActivity adds it under. The cast fails if
        // another fragment holds that tag.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        View view = home.getView();
        RecyclerView list = ((GoogleStyleRefreshRecycleView) view.findViewById(R.id.refresh_recycle_view)).getListLayout();

        // Rows come from the stub server asynchronously, so the first row is polled for.
        assertTrue("no rows from the server", StartDriver.until(() -> StartDriver.adapter(list).getItemCount() > 0));
        // Waits 700 ms before checking the tabs and status views.
        StartDriver.pass(700);
        // The seeded home page has anchor tabs, and the list replaced the loading view.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tab_layout_special).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.status_loading).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.status_error).getVisibility());
        // rowViews counts laid-out row views, so this also shows the rows were rendered and not
        // only held by the adapter.
        assertTrue(StartDriver.rowViews(list).size() > 0);

        StartDriver.viewWithText(list, "宝骏").performClick();
        FilterBlockListActivity cars = StartDriver.open(StartDriver.awaitStarted(FilterBlockListActivity.class));
        // The brand reaches the car list as a chip in flow_view, found by its text.
        assertNotNull(StartDriver.viewWithText(cars.findViewById(R.id.flow_view), "宝骏"));
    }
}
