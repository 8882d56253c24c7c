package com.bratatia.base.webview;

/**
 * Answer to one bridge call: JS's reply to a native call, or native's reply to a JS call.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
