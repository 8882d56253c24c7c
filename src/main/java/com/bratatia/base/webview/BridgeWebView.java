package com.bratatia.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Web view with the native half of the JS bridge (the page brings the JS half,
 * {@code window.WebViewJavascriptBridge}). Messages are JSON objects:
 * <ul>
 * <li>a call: {@code {"handlerName", "data", "callbackId"}} (callbackId only when an answer is
 * wanted);</li>
 * <li>an answer: {@code {"responseId", "responseData"}}, responseId being the call's callbackId.</li>
 * </ul>
 * JS to native: the page queues its messages and loads {@code yy://__QUEUE_MESSAGE__/}; the view
 * then runs {@code WebViewJavascriptBridge._fetchQueue()}, and the page loads
 * {@code yy://return/_fetchQueue/<URL-encoded JSON array of messages>}. Both URLs are caught
 * here and never reach the page's own URL handling. Native to JS: the view runs
 * {@code WebViewJavascriptBridge._handleMessageFromNative(<message JSON as a string>)}.
 */
public class BridgeWebView extends WebView {

    private static final String QUEUE_HAS_MESSAGE = "yy://__QUEUE_MESSAGE__/";
    private static final String RETURN_DATA = "yy://return/";
    private static final String FETCH_QUEUE = "_fetchQueue";
    private static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    private static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    /**
     * The page's URL events, passed on by the bridge's own WebViewClient.
     */
    public interface OnShouldOverrideUrlLoading {
        /** True when the URL was handled and must not be loaded. */
        boolean onShouldOverrideUrlLoading(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final Gson mGson = new Gson();
    private long mUniqueId = 0;
    private OnShouldOverrideUrlLoading mOnShouldOverrideUrlLoading;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void setOnShouldOverrideUrlLoading(OnShouldOverrideUrlLoading listener) {
        mOnShouldOverrideUrlLoading = listener;
    }

    /**
     * Makes {@code handler} answer the page's calls to {@code handlerName}; a later registration
     * under the same name replaces it.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler {@code handlerName}. {@code data} and {@code callBack} may be null;
     * the callback gets the page's answer.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        if (data != null) {
            message.addProperty("data", data);
        }
        if (callBack != null) {
            String callbackId = "JAVA_CB_" + (++mUniqueId) + "_" + System.currentTimeMillis();
            mCallbacks.put(callbackId, callBack);
            message.addProperty("callbackId", callbackId);
        }
        send(message);
    }

    private void send(JsonObject message) {
        // The message goes over as a JS string literal: Gson escapes quotes, backslashes, line
        // breaks and the characters that would end a script.
        evaluateJavascript(String.format(JS_HANDLE_MESSAGE, mGson.toJson(message.toString())), null);
    }

    /**
     * Handles a bridge URL; false when the URL is not one.
     */
    private boolean handleBridgeUrl(String url) {
        if (url.startsWith(RETURN_DATA)) {
            String rest = url.substring(RETURN_DATA.length());
            int slash = rest.indexOf('/');
            String function = slash < 0 ? rest : rest.substring(0, slash);
            String data = slash < 0 ? "" : rest.substring(slash + 1);
            if (FETCH_QUEUE.equals(function)) {
                dispatchQueue(decode(data));
            }
            return true;
        }
        if (url.startsWith(QUEUE_HAS_MESSAGE)) {
            evaluateJavascript(JS_FETCH_QUEUE, null);
            return true;
        }
        return false;
    }

    private static String decode(String data) {
        try {
            // encodeURIComponent leaves no bare '+', so a '+' here is a plus sign, not a space.
            return URLDecoder.decode(data.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dispatchQueue(String queue) {
        if (queue.isEmpty()) return;
        JsonArray messages = new JsonParser().parse(queue).getAsJsonArray();
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            String responseId = string(message.get("responseId"));
            if (responseId != null && !responseId.isEmpty()) {
                CallBackFunction callBack = mCallbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(string(message.get("responseData")));
                }
                continue;
            }
            final String callbackId = string(message.get("callbackId"));
            CallBackFunction answer = callbackId == null || callbackId.isEmpty()
                    ? data -> { }
                    : data -> {
                        JsonObject response = new JsonObject();
                        response.addProperty("responseId", callbackId);
                        response.addProperty("responseData", data);
                        send(response);
                    };
            BridgeHandler handler = mHandlers.get(string(message.get("handlerName")));
            if (handler != null) {
                handler.handler(string(message.get("data")), answer);
            }
        }
    }

    /**
     * A message field as text: strings as they are, objects and arrays as JSON, absent as null.
     */
    private static String string(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleBridgeUrl(url)) return true;
            return mOnShouldOverrideUrlLoading != null
                    && mOnShouldOverrideUrlLoading.onShouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mOnShouldOverrideUrlLoading != null) {
                mOnShouldOverrideUrlLoading.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mOnShouldOverrideUrlLoading != null) {
                mOnShouldOverrideUrlLoading.onPageFinished(view, url);
            }
        }
    }
}
