/*
 * Checks the friend ranking screen for two seed members against the stub server. The open helper
 * starts RankActivity through its static Open and builds it from the started intent. Member 1 sees
 * filled rows with descriptions. Member 2's server answer is error 10809, which the screen shows
 * as the empty status rather than the error status.
 */
package com.bratatia.car.page.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Friend ranking (/rank/list): member 1's list, and member 2's empty list (error 10809) shown as empty. */
@RunWith(RobolectricTestRunner.class)
public class ShopRankTest {

    @Before
    public void setUp() throws Exception {
        ShopDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    private RankActivity open() throws Exception {
        RankActivity.Open();
        // The screen is built from the intent its own Open started, so any extras it sets are
        // kept.
        return StartDriver.open(StartDriver.awaitStarted(RankActivity.class));
    }

    @Test
    public void rankingListsFriendsWithTheirDescriptions() throws Exception {
        ShopDriver.login("13800138000");
        RankActivity rank = open();
        // The id names the refresh view, and getListLayout returns the RecyclerView inside it.
        RecyclerView list = rank.findViewById(R.id.mCoinHistoryList) == null ? null
                : ((com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView) rank.findViewById(R.id.mCoinHistoryList)).getListLayout();
        assertTrue(StartDriver.until(() -> StartDriver.adapter(list).getItemCount() > 0));
        FriendAdapter adapter = (FriendAdapter) StartDriver.adapter(list);
        // The adapter must resolve a description for the first row's top_id.
        assertNotNull(adapter.description(adapter.getItem(0).top_id()));
    }

    @Test
    public void emptyRankingShowsTheEmptyStatus() throws Exception {
        // The second seed phone logs in as member 2, whose empty ranking comes back as error
        // 10809.
        ShopDriver.login("13900139000");
        RankActivity rank = open();
        View empty = rank.findViewById(R.id.status_empty);
        assertTrue(StartDriver.until(() -> empty.getVisibility() == View.VISIBLE));
        // A 10809 answer must not also raise the error view.
        assertEquals(View.GONE, rank.findViewById(R.id.status_error).getVisibility());
    }
}
