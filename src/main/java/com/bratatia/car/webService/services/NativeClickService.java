/*
 * Handles on_native_click messages by parsing the JSON payload into a JsModel and dispatching on
 * its action to one IWebFun method. Params from the model supply the arguments, for example
 * goods_id for goods_detail or url for bonusdetail.
 */
package com.bratatia.car.webService.services;

import com.bratatia.base.webview.CallBackFunction;
import com.bratatia.car.model.JsModel;
import com.bratatia.car.model.ShareModel;
import com.bratatia.car.page.other.IWebFun;
import com.bratatia.car.webService.BaseNativeService;

public class NativeClickService extends BaseNativeService {

    public NativeClickService(IWebFun webFun) {
        super(webFun);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        JsModel model = JsModel.parseJson(data);
        // An unparsable payload returns here, before the callback below is stored.
        if(model == null) return;
        JsModel.JsParams params = model.params();
        // The callback is stored before the switch, so it is replaced even for an action no case
        // matches, which otherwise does nothing.
        getWebFun().setCallBack(function);
        switch (model.action()){
            case "view_init":
                // Both view_init and share_page build a ShareModel from the same params; view_init
                // also passes the can_share flag.
                getWebFun().setShareParams(params.can_share(), new ShareModel(params));
                break;
            case "login":
                getWebFun().getLoginState();
                break;
            case "back":
                getWebFun().finishPage();
                break;
            case "goods_detail":
                getWebFun().openGoodsDetail(params.goods_id(),0);
                break;
            case "refresh":
                getWebFun().refresh();
                break;
            case "main":
                getWebFun().openMain();
                break;
            case "resource_ready":
                getWebFun().onResourceReady();
                break;
            case "share_page":
                getWebFun().sharePage(new ShareModel(params));
                break;
            case "send_req":
                getWebFun().sendShakeReq(params.speed());
                break;
            case "bonusdetail":
                getWebFun().openBonusDetail(params.url());
                break;
        }
    }
}
