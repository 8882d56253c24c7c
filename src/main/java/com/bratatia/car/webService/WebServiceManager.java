/*
 * Wires the native handlers into a BridgeWebView when it is constructed. It builds a
 * name-to-service map, fills it in configServices and registers each entry on the web view in
 * injectService. All services share the same IWebFun passed to the constructor.
 */
package com.bratatia.car.webService;

import com.annimon.stream.Stream;
import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.car.page.other.IWebFun;
import com.bratatia.car.webService.services.NativeCallBackService;
import com.bratatia.car.webService.services.NativeClickService;

import java.util.HashMap;
import java.util.Map;

public class WebServiceManager {

    public WebServiceManager(BridgeWebView webView, IWebFun webFun){
        Map<String,BaseNativeService> services = new HashMap<>();
        configServices(webFun,services);
        injectService(webView,services);
    }

    /**
     * To expose another action, add an entry here; the key is the handler name used on the web
     * side.
     */
    private void configServices(IWebFun webFun,Map<String,BaseNativeService> services){
        services.put("on_native_click", new NativeClickService(webFun));
        services.put("on_native_callback",new NativeCallBackService(webFun));
    }

    private void injectService(BridgeWebView webView,Map<String,BaseNativeService> services){
        // The map's keys are distinct, so the unspecified HashMap order does not change which
        // handler gets which name.
        Stream.of(services).forEach(entry -> webView.registerHandler(entry.getKey(),entry.getValue()));
    }

}
