package com.bratatia.base.webview;

/**
 * A native handler that pages call by name through the bridge. {@code function} sends the reply
 * back to the page's callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
