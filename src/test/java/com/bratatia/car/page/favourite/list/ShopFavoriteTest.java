/*
 * Checks the favourites screen against the stub server. setUp starts the server and logs in with
 * member 1's phone. The test opens the list through its own open call, builds the activity from
 * the started intent and polls the adapter until it holds both kept cars.
 */
package com.bratatia.car.page.favourite.list;

import android.support.v7.widget.RecyclerView;

import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Favourite cars (/mine/favorites): member 1 keeps goods 3 and 4. */
@RunWith(RobolectricTestRunner.class)
public class ShopFavoriteTest {

    @Before
    public void setUp() throws Exception {
        ShopDriver.serverUp();
        ShopDriver.login("13800138000");
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    @Test
    public void favoritesListTheKeptCars() throws Exception {
        FavoriteListActivity.open();
        FavoriteListActivity activity = StartDriver.open(StartDriver.awaitStarted(FavoriteListActivity.class));
        RecyclerView list = ShopDriver.list(activity.getWindow().getDecorView());
        // Rows arrive asynchronously, so the count is polled; 2 matches goods 3 and 4.
        assertTrue(StartDriver.until(() -> StartDriver.adapter(list).getItemCount() == 2));
    }
}
