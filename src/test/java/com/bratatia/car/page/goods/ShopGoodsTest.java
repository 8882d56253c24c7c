/*
 * Exercises goods screens against the stub server. The detail test opens goods 3 and checks that
 * the page URL is Macro's goods URL on the stub host. The list test logs in, waits for discounted
 * goods, then posts two AddGoodsForBlockList events on the event bus. Only the event carrying this
 * list's repository hash is acted on, and an Answer captures the resulting cart reply.
 */
package com.bratatia.car.page.goods;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.retype.RetTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Goods detail (/goods/goods), the discounted goods list (/bonus/match_goods) and adding to the cart from a list. */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {

    @Before
    public void setUp() throws Exception {
        ShopDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    @Test
    public void goodsDetailShowsTheGoodsPage() throws Exception {
        // Goods id 3 becomes the goodsId extra. Both arguments, 3 and 7, feed the detail URL.
        GoodsDetailActivity.Companion.open(3, 7);
        Intent intent = StartDriver.awaitStarted(GoodsDetailActivity.class);
        assertEquals(3, intent.getIntExtra("goodsId", 0));
        GoodsDetailActivity detail = StartDriver.open(intent);
        assertEquals(Macro.URL_GOODS_DETAIL(3, 7), detail.url());
        // The URL must start with the stub host, Macro.HOSTS at index StartDriver.HOST_STUB, so
        // the page never reaches a real host.
        assertTrue(detail.url().startsWith(Macro.HOSTS[StartDriver.HOST_STUB]));
    }

    @Test
    public void discountedGoodsListAndAddToCart() throws Exception {
        ShopDriver.login("13800138000");
        DiscountedGoodsActivity.Open();
        DiscountedGoodsActivity activity = StartDriver.open(StartDriver.awaitStarted(DiscountedGoodsActivity.class));
        RecyclerView list = ShopDriver.list(activity.getWindow().getDecorView());
        assertTrue(StartDriver.until(() -> list.getAdapter().getItemCount() > 0));

        // A goods row asks its own list to add the goods; the list sends Cart.add_goods once.
        ShopDriver.Answer cart = ShopDriver.Answer.of(null);
        // The event addresses a list by its repository's hashCode. The second post uses hash + 1,
        // which matches no list, so only one add is expected.
        int repository = ((BlockAdapter) StartDriver.adapter(list)).getRepository().hashCode();
        EventBusUtil.post(new UIEvent.AddGoodsForBlockList(4, repository));
        EventBusUtil.post(new UIEvent.AddGoodsForBlockList(4, repository + 1));
        RetTypes.RCart.Add added = cart.await();
        // A cart_count of 1 shows that goods 4 was added once, not twice.
        assertEquals(1, added.cart_count());
        assertTrue(StartDriver.until(() -> "添加购物车成功!".equals(ShadowToast.getTextOfLatestToast())));
    }
}
