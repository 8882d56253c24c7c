/*
 * Hands URLs straight to the WebViewClient of a live WebActivity's BridgeWebView and checks both
 * its answer and what it starts. An answer of false lets the page load the link itself; true means
 * the app took it. Every test gets a fresh page from openPage(). Started screens are read from the
 * activity's shadow, the application's shadow, StartDriver or the Unicorn record, depending on who
 * starts them.
 */
package com.bratatia.car.schema;

import android.content.Intent;

import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.car.R;
import com.bratatia.car.page.other.LittleInfoActivity;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.other.WebActivity;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links a web page follows: those starting with "jyc" go to Schema (op=open_phone, open_map,
 * goods_detail_service; no op: the router), all others load in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSchemaTest {
    private WebActivity mActivity;
    private BridgeWebView mWebView;

    @Before
    public void openPage() throws Exception {
        // The router reset is needed so router-bound links in these tests open LittleInfoActivity.
        com.bratatia.car.WebRouterReset.toThisApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "车型")
                .putExtra("url", "http://127.0.0.1:8123/wap/goods.html");
        // setup() runs the lifecycle so the web view exists with its client attached before any
        // link is followed.
        mActivity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        mWebView = mActivity.findViewById(R.id.webView);
    }

    private boolean follow(String url) {
        return mWebView.getWebViewClient().shouldOverrideUrlLoading(mWebView, url);
    }

    private static Intent nextFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void ordinaryLinksLoadInThePage() {
        assertFalse(follow("http://127.0.0.1:8123/wap/other.html"));
        // A plain http link is left to the page, so nothing is started from the application.
        assertNull(nextFromApp());
    }

    @Test
    public void mapLinkOpensTheMapApp() {
        assertTrue(follow("jyc://app?op=open_map&address=深圳"));
        // The map intent is started from the activity, so it is read from the activity's shadow.
        Intent map = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The address goes into the query of a geo:0,0 URI.
        assertEquals("geo:0,0?q=深圳", map.getData().toString());
    }

    @Test
    public void phoneLinkAsksForTheCallPermission() {
        assertTrue(follow("jyc://app?op=open_phone&mobile=4008001234"));
        assertNotNull(com.bratatia.car.StartDriver.awaitStarted(PermissionManagerActivity.class));
    }

    @Test
    public void goodsServiceLinkOpensCustomerServiceWithTheCard() {
        // desc is encoded twice: "%252B" decodes to "%2B" and then to "+", which is the "首付+月供"
        // checked below.
        assertTrue(follow("jyc://app?op=goods_detail_service&goodsId=15&name=轿车&picture=p.png&desc=首付%252B月供&note=n"));
        Unicorn.Opened opened = Unicorn.lastOpened();
        assertEquals("在线客服", opened.title);
        ProductDetail card = opened.source.productDetail;
        assertEquals("轿车", card.getTitle());
        assertEquals("首付+月供", card.getDesc());
        // The card's url is built from goodsId, here ending in goods_id=15.
        assertTrue(card.getUrl(), card.getUrl().endsWith("goods_id=15"));

        // A goods id that is no number is dropped without a session.
        int before = Unicorn.opened().size();
        assertTrue(follow("jyc://app?op=goods_detail_service&goodsId=x"));
        // With goodsId "x" the link is still taken (true), but the count of opened sessions does
        // not grow.
        assertEquals(before, Unicorn.opened().size());
    }

    @Test
    public void linkWithoutOpGoesToTheRouter() {
        assertTrue(follow("jyc://app/web/ydzx"));
        assertNotNull(com.bratatia.car.StartDriver.awaitStarted(LittleInfoActivity.class));
    }

    @Test
    public void linkWithAParameterEndingInOpGoesToTheRouter() {
        // "shop=1" ends in "op" but is no op parameter, so the link must still go to the router.
        assertTrue(follow("jyc://app/web/ydzx?shop=1"));
        assertNotNull(com.bratatia.car.StartDriver.awaitStarted(LittleInfoActivity.class));
    }
}
