package com.bratatia.car.webService;

import android.app.Activity;
import android.content.Intent;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.car.R;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.login.AccountActivity;
import com.bratatia.car.page.other.WebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import com.bratatia.car.WebRouterReset;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The JS bridge of a web page: the test plays the page, calling the handlers WebServiceManager
 * registered (on_native_click, on_native_callback) with JSON, and reads what goes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    @Before
    public void routerOnThisApp() throws Exception {
        WebRouterReset.toThisApp();
    }

    /**
     * A reply reaches the page as a call to this function, with the message as one JavaScript
     * string argument.
     */
    private static final String HANDLE_PREFIX = "WebViewJavascriptBridge._handleMessageFromNative(";

    private WebActivity mActivity;
    private BridgeWebView mWebView;

    private void openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "活动")
                .putExtra("url", "http://127.0.0.1:8123/wap/index.html");
        mActivity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        mWebView = mActivity.findViewById(R.id.webView);
    }

    /** The page calls handler with data, wanting an answer under callbackId "cb_1". */
    private void pageCalls(String handler, String data) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        message.addProperty("callbackId", "cb_1");
        JsonArray queue = new JsonArray();
        queue.add(message);
        // URLEncoder writes spaces as "+", which URI decoding keeps as a plus; "%20" decodes back
        // to a space.
        String url = "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8").replace("+", "%20");
        assertTrue(mWebView.getWebViewClient().shouldOverrideUrlLoading(mWebView, url));
    }

    /** The last message the app sent to the page. */
    private JsonObject lastMessageToPage() {
        // The shadow lives on the wrapped android.webkit.WebView, not on BridgeWebView itself.
        String script = shadowOf((android.webkit.WebView) mWebView.getView()).getLastEvaluatedJavascript();
        assertNotNull(script);
        assertTrue(script, script.startsWith(HANDLE_PREFIX));
        // Cuts the prefix and the last two characters that close the call, leaving only the quoted
        // string argument.
        String literal = script.substring(HANDLE_PREFIX.length(), script.length() - 2);
        // Gson first reads the literal as a string to undo its escaping; only then is the text
        // parsed as a JSON object.
        return new JsonParser().parse(new Gson().fromJson(literal, String.class)).getAsJsonObject();
    }

    private static String startedClass() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null both when nothing was started and when the started intent names no
        // component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loginActionAnswersThePageWhenLoggedIn() throws Exception {
        // member_id is set before the page opens, so the login action answers {"login":true}
        // instead of opening the login screen.
        AndroidKit.setPreference("member_id", 7);
        openPage();
        pageCalls("on_native_click", "{\"action\":\"login\"}");
        JsonObject answer = lastMessageToPage();
        assertEquals("cb_1", answer.get("responseId").getAsString());
        // responseData comes back as a JSON string, not an object.
        assertEquals("{\"login\":true}", answer.get("responseData").getAsString());
    }

    @Test
    public void loginActionOpensTheLoginScreenWhenLoggedOut() throws Exception {
        openPage();
        pageCalls("on_native_click", "{\"action\":\"login\"}");
        assertNotNull(com.bratatia.car.StartDriver.awaitStarted(AccountActivity.class));
    }

    @Test
    public void actionsReachTheirNativeFeature() throws Exception {
        openPage();
        pageCalls("on_native_click", "{\"action\":\"goods_detail\",\"params\":{\"goods_id\":12}}");
        assertNotNull(com.bratatia.car.StartDriver.awaitStarted(GoodsDetailActivity.class));

        // Unknown actions and data that is no call do nothing.
        pageCalls("on_native_click", "{\"action\":\"fly\"}");
        pageCalls("on_native_click", "not json");
        // Gives anything the two calls might start time to appear before startedClass() looks.
        com.bratatia.car.StartDriver.pass(200);
        assertEquals(null, startedClass());
        // The page stays open after the unknown calls, so the back action is what finishes it.
        assertTrue(!mActivity.isFinishing());

        pageCalls("on_native_click", "{\"action\":\"back\"}");
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void callbackDataGoesBackToThePageHandler() throws Exception {
        openPage();
        pageCalls("on_native_callback", "{\"k\":1}");
        JsonObject call = lastMessageToPage();
        assertEquals("onJSCallback", call.get("handlerName").getAsString());
        // on_native_callback sends the data back unchanged to the page's onJSCallback handler.
        assertEquals("{\"k\":1}", call.get("data").getAsString());
    }
}
