/*
 * Starts WeChat OAuth login through the WeChat Open SDK. wxLogin checks for the app with an
 * unregistered API instance: if WeChat is missing it shows a toast and calls
 * FunctorHelper.wxOpened, otherwise it sends a SendAuth request through a registered instance.
 * Each getApi call creates a new IWXAPI.
 */
package com.bratatia.car.page.util;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.FunctorHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayUtil
{
    public static void wxLogin()
    {
        boolean install = installWx();
        if (!install) {
            ToastEx.show("请先安装微信");
            FunctorHelper.wxOpened();
        }
        else {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for the user's profile; the state string is returned with
            // WeChat's auth response.
            req.scope = "snsapi_userinfo";
            req.state = "Panda MakeUP";
            getApi(true).sendReq(req);
        }
    }

    public static IWXAPI getApi(boolean reg)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(AppApplication.getInstance(), "YOUR_WX_APP_ID");
        // Registration is done only when reg is true; the install check skips it.
        if (reg) {
            api.registerApp("YOUR_WX_APP_ID");
        }
        return api;
    }

    public static boolean installWx()
    {
        IWXAPI api = getApi(false);
        return api.isWXAppInstalled();
    }
}
