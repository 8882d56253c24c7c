package com.bratatia.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The bridge as a page drives it: the page pings the queue URL, answers the fetch with its queued
 * messages, and receives calls and answers through _handleMessageFromNative.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private static final String HANDLE_PREFIX = "WebViewJavascriptBridge._handleMessageFromNative(";

    private BridgeWebView mWebView;
    private WebViewClient mClient;

    @Before
    public void setUp() {
        mWebView = new BridgeWebView(RuntimeEnvironment.getApplication());
        mClient = mWebView.getWebViewClient();
    }

    /** The last script the view ran in the page. */
    private String lastScript() {
        // The cast lets shadowOf reach Robolectric's WebView shadow, which records the last
        // evaluated script.
        return shadowOf((android.webkit.WebView) mWebView.getView()).getLastEvaluatedJavascript();
    }

    /** The message carried by the last _handleMessageFromNative script. */
    private JsonObject lastMessage() {
        String script = lastScript();
        assertTrue(script, script.startsWith(HANDLE_PREFIX) && script.endsWith(");"));
        // Takes the text between the prefix and the closing ");". A literal such as "{\"a\":1}" is
        // unescaped by Gson to {"a":1} and then parsed as an object.
        String literal = script.substring(HANDLE_PREFIX.length(), script.length() - 2);
        return new JsonParser().parse(new Gson().fromJson(literal, String.class)).getAsJsonObject();
    }

    private boolean pageReturnsQueue(String queueJson) throws Exception {
        // URLEncoder writes a space as '+'. Turning it into %20 keeps the space in the first
        // test's data as a space, which the assertion on received checks.
        String url = "yy://return/_fetchQueue/" + URLEncoder.encode(queueJson, "UTF-8").replace("+", "%20");
        return mClient.shouldOverrideUrlLoading(mWebView, url);
    }

    @Test
    public void pageCallReachesHandlerAndItsAnswerGoesBack() throws Exception {
        List<String> received = new ArrayList<>();
        // The handler records the data it receives and answers at once through the callback it was
        // given.
        mWebView.registerHandler("on_native_click", (data, function) -> {
            received.add(data);
            function.onCallBack("{\"login\":true}");
        });

        // The page's ping must be consumed (true) and must make the view ask the page for its
        // queue.
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", lastScript());

        // The queued message carries its data as a JSON string and names cb_7 as the callback to
        // answer.
        assertTrue(pageReturnsQueue("[{\"handlerName\":\"on_native_click\","
                + "\"data\":\"{\\\"action\\\":\\\"login\\\" }\",\"callbackId\":\"cb_7\"}]"));

        assertEquals("[{\"action\":\"login\" }]", received.toString());
        JsonObject answer = lastMessage();
        // The answer is addressed back to the page's callbackId as responseId.
        assertEquals("cb_7", answer.get("responseId").getAsString());
        assertEquals("{\"login\":true}", answer.get("responseData").getAsString());
    }

    @Test
    public void nativeCallGetsThePageAnswerOnce() throws Exception {
        List<String> answers = new ArrayList<>();
        // The data contains a single quote, so the message must survive escaping into the script.
        mWebView.callHandler("onRecvResponse", "{\"bonus\":\"5'\"}", answers::add);

        JsonObject call = lastMessage();
        assertEquals("onRecvResponse", call.get("handlerName").getAsString());
        assertEquals("{\"bonus\":\"5'\"}", call.get("data").getAsString());
        // The bridge generates the callback id itself, so the test reads it back from the outgoing
        // message.
        String callbackId = call.get("callbackId").getAsString();

        String response = "[{\"responseId\":\"" + callbackId + "\",\"responseData\":\"ok\"}]";
        assertTrue(pageReturnsQueue(response));
        // The same response is delivered twice, but answers holds one entry, so the callback fires
        // only once.
        assertTrue(pageReturnsQueue(response));

        assertEquals("[ok]", answers.toString());
    }
}
