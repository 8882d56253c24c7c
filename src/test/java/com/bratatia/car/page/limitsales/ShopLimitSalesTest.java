/*
 * Tests the limited-time sales screen against the stub server. One test opens the ongoing tab,
 * waits for the title row and checks that its countdown is running, then switches tabs. The other
 * test edits the server's seed state so the only sale ends in two seconds. It then waits for the
 * title row to leave the list, and uses a BlockMeta event counter to check that no further loads
 * follow.
 */
package com.bratatia.car.page.limitsales;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Limited-time sales (/act_type/limit_groupbuy): the ongoing page with its countdown title, and a sale ending. */
@RunWith(RobolectricTestRunner.class)
public class ShopLimitSalesTest {
    /**
     * Row type value of the sale title row that carries the countdown.
     */
    private static final int LIMIT_TITLE = 10028;
    /**
     * Counts BlockMeta events posted while this test is registered. volatile so the test thread
     * sees every increment the subscriber writes.
     */
    private volatile int mLoads;

    @Before
    public void setUp() throws Exception {
        ShopDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    @Test
    public void ongoingSaleCountsDown() throws Exception {
        TimeLimitedSalesListActivity.Open();
        TimeLimitedSalesListActivity activity = StartDriver.open(StartDriver.awaitStarted(TimeLimitedSalesListActivity.class));
        // The left tab, ongoing sales, is selected when the screen opens.
        assertTrue(activity.findViewById(R.id.btn_left).isSelected());
        RecyclerView list = ShopDriver.list(activity.findViewById(R.id.pager));
        assertTrue(StartDriver.until(() -> ShopDriver.rows(list, LIMIT_TITLE).size() == 1));
        // Lays out the views so the title row's holder is bound and its countdown views are
        // filled.
        ShopDriver.layout(activity.getWindow().getDecorView());
        // Waits over a second before reading the countdown text.
        StartDriver.pass(1100);
        // Adapter position 1 is read as the title row holding the countdown views.
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_act_time_left_title);
        TextView left = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_act_time_left_time);
        assertTrue(title.getText().toString().startsWith("限时特惠"));
        // A running sale must show time left, not a zeroed clock.
        assertNotEquals("00:00:00", left.getText().toString());
        assertTrue(left.getText().length() > 0);

        activity.findViewById(R.id.btn_right).performClick();
        StartDriver.pass(100);
        assertTrue(activity.findViewById(R.id.btn_right).isSelected());
        assertEquals(false, activity.findViewById(R.id.btn_left).isSelected());
    }

    /**
     * EventBus calls this only between register and unregister, so it counts only the loads that
     * happen during the second test.
     */
    @Subscribe
    public void on(RetTypes.BlockMeta ret) {
        mLoads++;
    }

    @Test
    public void endedSaleLeavesItsListWhichThenStopsLoading() throws Exception {
        // The only ongoing sale ends two seconds from now.
        StubServer.state().find("limit_sales", "limit_id", 1).addProperty("end_time", System.currentTimeMillis() / 1000 + 2);
        // Registers before the screen opens so that every load of the list is counted.
        EventBusUtil.register(this);
        TimeLimitedSalesListActivity.Open();
        TimeLimitedSalesListActivity activity = StartDriver.open(StartDriver.awaitStarted(TimeLimitedSalesListActivity.class));
        RecyclerView list = ShopDriver.list(activity.findViewById(R.id.pager));
        assertTrue(StartDriver.until(() -> ShopDriver.rows(list, LIMIT_TITLE).size() == 1));
        ShopDriver.layout(activity.getWindow().getDecorView());
        // When the countdown hits zero, the ended sale's title row leaves the list.
        assertTrue(StartDriver.until(() -> ShopDriver.rows(list, LIMIT_TITLE).isEmpty()));
        int loads = mLoads;
        long end = System.currentTimeMillis() + 2000;
        // Waits two more seconds. The result of until is ignored because the wait itself is the
        // point.
        StartDriver.until(() -> System.currentTimeMillis() >= end);
        EventBusUtil.unregister(this);
        // An unchanged count means the list made no further loads after the sale ended.
        assertEquals(loads, mLoads);
    }
}
