/*
 * Checks the home page's price-compare block. HomePage is a BlockListFragment that loads the home
 * special page, attached to a bare FragmentActivity. The test scrolls until the PriceCompileHolder
 * is bound and picks 10-20万 in its grid popup. It feeds a brand result straight into the
 * fragment's onActivityResult instead of driving the brand picker. Tapping the go button must then
 * start the filtered search with both choices.
 */
package com.bratatia.car.page.holder.blocks;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.brand.ui.CarBrandSelectActivity;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's price-compare block: a price picked in its grid popup and a brand from the brand
 * picker go to the search page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPriceCompareTest {

    /** The server's home page. */
    public static class HomePage extends BlockListFragment {
        /**
         * BlockListFragment calls configApi for each page it loads. Here every page is requested
         * from Requestor.Home.special with special 0, which is the home page.
         */
        @Override
        protected Call<?> configApi(int curr_page, int page_size) {
            return Requestor.Home.special(0, curr_page);
        }
    }

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    /**
     * Searches only the views attached to the list, so it finds the holder only once that block is
     * laid out. Until then it returns null, which callers poll on.
     */
    private static PriceCompileHolder holderOf(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof PriceCompileHolder) return (PriceCompileHolder) holder;
        }
        return null;
    }

    @Test
    public void pickedPriceAndBrandOpenTheSearch() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePage home = new HomePage();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView list = ((GoogleStyleRefreshRecycleView) home.getView().findViewById(R.id.refresh_recycle_view)).getListLayout();
        assertTrue(StartDriver.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // Waits 700 ms after the first rows arrive before scrolling.
        StartDriver.pass(700);
        // Scrolls to the last adapter position so the price-compare block gets bound on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(StartDriver.until(() -> holderOf(list) != null));
        PriceCompileHolder holder = holderOf(list);

        holder.itemView.findViewById(R.id.price_data).performClick();
        // The popup is not reachable from the holder, so it is taken from the application shadow's
        // latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.list);
        assertEquals("10-20万", grid.getAdapter().getItem(2));
        // Clicks position 2, which the line above shows is 10-20万.
        grid.performItemClick(null, 2, 2);
        StartDriver.pass(100);
        assertFalse(popup.isShowing());

        holder.itemView.findViewById(R.id.brand_data).performClick();
        assertNotNull(StartDriver.awaitStarted(CarBrandSelectActivity.class));
        Intent brand = new Intent().putExtra("id", "3").putExtra("name", "大众");
        // The brand picker's result is delivered by hand with request code 0x2c6, id "3" as a
        // string and name 大众.
        home.onActivityResult(0x2c6, Activity.RESULT_OK, brand);

        holder.itemView.findViewById(R.id.go_title).performClick();
        Intent search = StartDriver.awaitStarted(FilterBlockListActivity.class);
        assertNotNull(search);
        // The 10-20万 pick travels as price_start "10" and price_end "20". The brand id "3" arrives
        // as the int 3.
        assertEquals("10", search.getStringExtra("price_start"));
        assertEquals("20", search.getStringExtra("price_end"));
        assertEquals(3, search.getIntExtra("brand_id", 0));
        assertEquals("大众", search.getStringExtra("brand_name"));
        // After the search starts, the block's price label still reads 10-20万.
        assertTrue(StartDriver.until(() -> holderOf(list) != null
                && "10-20万".contentEquals(((TextView) holderOf(list).itemView.findViewById(R.id.price_data)).getText())));
    }
}
