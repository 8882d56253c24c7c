/*
 * Robolectric tests of the filtered car list pages against StartDriver's stub server. Each test
 * starts a page through a static opener or an ARouter route, awaits the started intent and builds
 * the activity from it. It then reads the texts on screen. The show helper holds the shared
 * open-and-wait steps, and each test checks which cars appear and in what order.
 */
package com.bratatia.car.page.block;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page "/search/search" and the special page "/block/special": the extras an opener
 * passes decide the cars the server lists (price range, down and monthly payment).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    /** Opens the started page and waits for its list; the texts on screen. */
    private static List<String> show(Class<? extends FilterBlockListActivity> cls) throws Exception {
        // assertNotNull fails the test at once if no activity of the given class was started.
        Intent intent = StartDriver.awaitStarted(cls);
        assertNotNull(intent);
        FilterBlockListActivity page = StartDriver.open(intent);
        // The RecyclerView sits inside the refresh wrapper and is reached through getListLayout.
        RecyclerView list = ((GoogleStyleRefreshRecycleView) page.findViewById(R.id.refresh_recycle_view)).getListLayout();
        // getAdapter is checked for null first because the adapter may not be set yet on the first
        // polls.
        assertTrue(StartDriver.until(() -> list.getAdapter() != null && StartDriver.adapter(list).getItemCount() > 0));
        StartDriver.pass(700);
        return StartDriver.texts(page);
    }

    @Test
    public void priceAndPaymentRangesDecideTheCars() throws Exception {
        // 10-20万 with down payment position 3 (2-3万): 朗逸 (24180) and 卡罗拉 (21960), not 思域 (38970).
        FilterBlockListActivity.open("", false, 0, 0, null, "10", "20", 3, 0, null);
        String texts = show(FilterBlockListActivity.class).toString();
        assertTrue(texts, texts.contains("大众朗逸 1.5L 自动舒适版"));
        assertTrue(texts, texts.contains("丰田卡罗拉 1.2T 自动先锋版"));
        assertFalse(texts, texts.contains("本田思域"));
        // 宝骏510 costs 54800, below the 10万 lower bound, so the price range alone excludes it.
        assertFalse(texts, texts.contains("宝骏510"));
    }

    @Test
    public void orderChosenInTheBarSortsTheCars() throws Exception {
        // Null price bounds and zero positions leave every filter open, so only the chosen order
        // affects the list.
        FilterBlockListActivity.open("", false, 0, 0, null, null, null, 0, 0, null);
        FilterBlockListActivity page = StartDriver.open(StartDriver.awaitStarted(FilterBlockListActivity.class));
        page.findViewById(R.id.order).performClick();
        // The order button shows a popup window, and its content view is the ListView of orders.
        ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        orders.performItemClick(null, 3, 3); // 车价最低: 五菱宏光S (49800) before 宝骏510 (54800)
        // The list reloads after the order changes, so the check polls. It needs the cheapest car
        // present and indexed before 宝骏510; if 宝骏510 is missing, indexOf gives -1 and the
        // comparison is false.
        assertTrue(StartDriver.until(() -> {
            List<String> texts = StartDriver.texts(page);
            int cheapest = texts.indexOf("五菱宏光S 1.5L 手动标准型");
            return cheapest >= 0 && cheapest < texts.indexOf("宝骏510 1.5L 手动优享型");
        }));
    }

    @Test
    public void specialRouteShowsThatSpecialPage() throws Exception {
        // The route carries the title, the special flag and the special id. show then waits for
        // SpecialFilterActivity, proving that "/block/special" maps to that class.
        ARouter.getInstance().build("/block/special")
                .withString("title", "新车")
                .withBoolean("isSpecial", true)
                .withInt("special_id", 1)
                .navigation();
        String texts = show(SpecialFilterActivity.class).toString();
        // The title passed as an extra is shown on the page.
        assertTrue(texts, texts.contains("新车"));
        assertTrue(texts, texts.contains("大众朗逸 1.5L 自动舒适版"));
        assertFalse(texts, texts.contains("宝骏510"));
    }
}
