/*
 * Tests of block click routing and of the block list's paging and error state against
 * StartDriver's stub server. clickGoesWhereTheItemSays calls BlockUtils.onBlockClick with one item
 * per action type and reads the intent each click started. The paging tests add FourPerPage to a
 * fresh FragmentActivity and watch its adapter's item count through first load, load-more and
 * refresh. The error test points Macro at an address where nothing listens, then back at the stub.
 */
package com.bratatia.car.page.block;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * BlockUtils' click routing, and BlockListFragment's paging and error status against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartBlockListTest {

    /** A block list of all cars, four per page. */
    public static class FourPerPage extends BlockListFragment {
        /**
         * The page_size argument is ignored and every page asks for four cars; with the six cars
         * these tests expect, page 1 holds 4 and page 2 holds 2.
         */
        @Override
        protected Call<?> configApi(int curr_page, int page_size) {
            return Requestor.Search.search("", "0", "", "", "", new int[0], 0, 0, curr_page, 4);
        }
    }

    private FragmentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
        // A new host activity is built for each test, so fragments from one test never share a
        // host with another.
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    /**
     * Only the action type and action data vary between items, so each click is decided by those
     * two values alone.
     */
    private static ContentItem item(String actionType, String actionData) {
        return new ContentItem("image", "1", "标题", actionType, actionData, null, 0, 0, null);
    }

    @Test
    public void clickGoesWhereTheItemSays() {
        BlockAdapter adapter = new BlockAdapter(mActivity, new BlockListRepository());
        // These tags are read by onBlockClick: cityId goes into the goods intent and SPECIAL_ID
        // into the keyword search intent.
        adapter.setTag("cityId", 7);
        adapter.setTag("SPECIAL_ID", 3);

        BlockUtils.onBlockClick(adapter, item("goods", "12"));
        Intent goods = StartDriver.awaitStarted(GoodsDetailActivity.class);
        assertEquals(12, goods.getIntExtra("goodsId", 0));
        assertEquals(7, goods.getIntExtra("cityId", 0));

        BlockUtils.onBlockClick(adapter, item("keyword", "SUV"));
        Intent search = StartDriver.awaitStarted(FilterBlockListActivity.class);
        assertEquals("SUV", search.getStringExtra("keyword"));
        assertEquals(3, search.getIntExtra("special_id", 0));
        // The default given here is true, so the assertion holds only if the extra is present and
        // set to false.
        assertFalse(search.getBooleanExtra("isSpecial", true));

        BlockUtils.onBlockClick(adapter, item("special", "1"));
        Intent special = StartDriver.awaitStarted(FilterBlockListActivity.class);
        // The default is false here, so passing proves the extra was written as true.
        assertTrue(special.getBooleanExtra("isSpecial", false));
        assertEquals(1, special.getIntExtra("special_id", 0));

        BlockUtils.onBlockClick(adapter, item("url", "http://127.0.0.1:18080/wap/help"));
        assertEquals("http://127.0.0.1:18080/wap/help", StartDriver.awaitStarted(WebActivity.class).getStringExtra("url"));

        // "none", a missing action or a zero special id open nothing.
        BlockUtils.onBlockClick(adapter, item("none", "5"));
        BlockUtils.onBlockClick(adapter, item("goods", ""));
        BlockUtils.onBlockClick(adapter, item("special", "0"));
        // After the three ignored clicks, nextStarted must be null, meaning none of them queued an
        // activity.
        StartDriver.pass(100);
        assertNull(StartDriver.nextStarted());
    }

    private FourPerPage show() {
        FourPerPage fragment = new FourPerPage();
        // commitNow attaches the fragment synchronously, so getView works right after show
        // returns.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(BlockListFragment f) {
        return ((GoogleStyleRefreshRecycleView) f.getView().findViewById(R.id.refresh_recycle_view)).getListLayout();
    }

    @Test
    public void pagesAppendUntilTheLastOne() {
        FourPerPage fragment = show();
        RecyclerView list = list(fragment);
        assertTrue(StartDriver.until(() -> StartDriver.adapter(list).getItemCount() == 4));

        StartDriver.pass(100);
        fragment.getMRefreshController().autoLoadMore();
        // The count growing from 4 to 6 shows page 2 was appended rather than replacing page 1.
        assertTrue(StartDriver.until(() -> StartDriver.adapter(list).getItemCount() == 6));
        StartDriver.pass(100);
        assertFalse(fragment.getMRefreshController().isPullRefresh());

        // A pull refresh starts again from page 1.
        fragment.refresh();
        // The count falling back to 4 shows that the refresh replaced the list with page 1.
        assertTrue(StartDriver.until(() -> StartDriver.adapter(list).getItemCount() == 4));
    }

    @Test
    public void failedFirstPageShowsErrorAndRetryLoads() {
        Macro.setIp(5); // nothing listens there
        FourPerPage fragment = show();
        View error = fragment.getView().findViewById(R.id.status_error);
        // The error status appears only because the first page fails to load.
        assertTrue(StartDriver.until(() -> error.getVisibility() == View.VISIBLE));

        // HOST_STUB points requests back at the stub server before the retry.
        Macro.setIp(StartDriver.HOST_STUB);
        // Tapping the error view retries the first page.
        error.performClick();
        assertTrue(StartDriver.until(() -> StartDriver.adapter(list(fragment)).getItemCount() == 4));
        StartDriver.pass(700);
        // The error view is hidden again once the retry succeeds.
        assertEquals(View.GONE, error.getVisibility());
    }
}
