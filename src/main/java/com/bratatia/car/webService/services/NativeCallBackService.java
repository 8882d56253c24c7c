/*
 * Forwards data received under the on_native_callback name unchanged to getWebFun().callHandler
 * under the name onJSCallback, passing null for the reply callback.
 */
package com.bratatia.car.webService.services;

import com.bratatia.base.webview.CallBackFunction;
import com.bratatia.car.page.other.IWebFun;
import com.bratatia.car.webService.BaseNativeService;

public class NativeCallBackService extends BaseNativeService {

    public NativeCallBackService(IWebFun webFun) {
        super(webFun);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        this.getWebFun().callHandler("onJSCallback",data,null);
    }
}
