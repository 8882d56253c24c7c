/*
 * Base for the bridge handlers, holding the IWebFun given at construction so that subclasses can
 * reach it through getWebFun.
 */
package com.bratatia.car.webService;

import com.bratatia.base.webview.BridgeHandler;
import com.bratatia.car.page.other.IWebFun;

public abstract class BaseNativeService implements BridgeHandler {

    private IWebFun mWebFun;

    public BaseNativeService(IWebFun webFun) {
        this.mWebFun = webFun;
    }

    protected IWebFun getWebFun(){
        return this.mWebFun;
    }

}
