/*
 * Checks the helpers that set up and open Unicorn customer-service sessions, reading back what
 * Unicorn recorded. The first test stores a member id and nick name in preferences and runs
 * UnicornUtil.init. It checks the options, the image loader and the user info built from those
 * values, then sets the id to 0 so setLoginInfo removes the user. The second test opens a normal,
 * an order and a goods session through UnicornService and compares the source and product card
 * each leaves as lastOpened.
 */
package com.bratatia.car.page.unicorn;

import android.app.Activity;
import android.content.Intent;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.Macro;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service (Qiyu, through its stand-in that records what was opened): set-up with the
 * signed-in user, and the three ways a session opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCustomerServiceTest {

    @Test
    public void initHandsTheSignedInUserToTheService() {
        // init reads member_id and nick_name from preferences, so they must be set before it runs.
        AndroidKit.setPreference("member_id", 42);
        AndroidKit.setPreference("nick_name", "小明");
        UnicornUtil.init(AppApplication.getInstance());

        assertTrue(Unicorn.isInit());
        YSFOptions options = Unicorn.options();
        assertEquals(R.drawable.umeng_push_notification_default_small_icon, options.statusBarNotificationConfig.notificationSmallIconId);
        assertNotNull(options.uiCustomization);
        assertNotNull(Unicorn.imageLoader());
        assertEquals("42", Unicorn.userInfo().userId);
        // The nick name travels inside the JSON user data; the message prints that data if the
        // check fails.
        assertTrue(Unicorn.userInfo().data, Unicorn.userInfo().data.contains("\"value\":\"小明\""));

        // A link in a bot message is opened by the system.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onUrlClick returns true to show it handled the link itself, here by starting an
        // ACTION_VIEW intent.
        assertTrue(options.onBotEventListener.onUrlClick(activity, "http://127.0.0.1:8123/wap/faq.html"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A member id of 0 counts as signed out, so setLoginInfo then leaves no user info.
        AndroidKit.setPreference("member_id", 0);
        UnicornUtil.setLoginInfo();
        assertNull(Unicorn.userInfo());
    }

    @Test
    public void sessionsOpenWithTheirCards() {
        UnicornService.OpenForNormal(AppApplication.getInstance());
        Unicorn.Opened normal = Unicorn.lastOpened();
        assertEquals("在线客服", normal.title);
        assertEquals(Macro.host_url(), normal.source.uri);
        // A normal session carries no product card, and the user may close it.
        assertNull(normal.source.productDetail);
        assertTrue(normal.source.sessionLifeCycleOptions.canCloseSession());

        UnicornService.OpenForOrderDetail(AppApplication.getInstance(), "SN001", 10, 12.5, "p.png");
        ProductDetail order = Unicorn.lastOpened().source.productDetail;
        // The amount 10 is formatted as a double, so the title shows 10.0; the note begins with
        // the paid-amount label.
        assertEquals("订单信息-金额：￥10.0", order.getTitle());
        assertEquals("订单号：SN001", order.getDesc());
        assertTrue(order.getNote(), order.getNote().startsWith("实际付款金额："));

        UnicornService.OpenForGoodsDetail(AppApplication.getInstance(), 8, "SUV", "s.png", "首付%E4%B8%80", null);
        ProductDetail goods = Unicorn.lastOpened().source.productDetail;
        assertEquals("SUV", goods.getTitle());
        // The description arrives percent-encoded and is shown decoded. With the last argument
        // null the note is empty, and the url ends with goods id 8.
        assertEquals("首付一", goods.getDesc());
        assertEquals("", goods.getNote());
        assertTrue(goods.getUrl().endsWith("goods_id=8"));
    }
}
