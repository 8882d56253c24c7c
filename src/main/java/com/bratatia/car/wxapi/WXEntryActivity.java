/*
 * Receives WeChat SDK callbacks for this app and turns an auth response into an event. The launch
 * or new intent is handed to the SDK, which calls onReq or onResp; a request just closes the
 * screen. A response is mapped to a code, message and auth code and posted through EventBusUtil as
 * UI_WXLOGINRESULT, then the activity finishes.
 */
package com.bratatia.car.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.ProtocolType;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.InnerPoster;
import com.bratatia.car.page.util.PayUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String AUTH_OK = "0"; //用户同意
    public static final String AUTH_DENIED = "-2";//用户拒绝授权
    public static final String AUTH_CANCEL = "-4";//用户取消
    public static final String AUTH_FAILED = "-10000";//授权失败

    private IWXAPI mApi;

    /**
     * Creates the API on first use and keeps it for later calls.
     */
    private IWXAPI getApi(){
        if(mApi == null)
            mApi = PayUtil.getApi(true);
        return mApi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctorHelper.wxOpened();
        getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getApi().handleIntent(intent, this);
        // Finishes right after handling, so each new intent is processed once and the screen
        // closes.
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()){
            default:this.finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful response of any other type posts no event, though the activity
                // still finishes.
                if(baseResp instanceof SendAuth.Resp){
                    SendAuth.Resp resp = (SendAuth.Resp)baseResp;
                    postEvent(AUTH_OK,"",resp.code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                postEvent(AUTH_CANCEL,"用户取消授权","");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                postEvent(AUTH_DENIED,"用户拒绝授权","");
                break;
            default:
                postEvent(AUTH_FAILED,"微信授权失败","");
                break;
        }
        this.finish();
    }

    /**
     * Posts a map with keys err_code, err_msg and wx_code; for example a user cancel posts
     * err_code "-4", the cancel message and an empty wx_code, since only a successful auth carries
     * a code.
     */
    private void postEvent(String code,String msg,String wxCode){
        HashMap<String,String> data = new HashMap<>();
        data.put("err_code",code);
        data.put("err_msg",msg);
        data.put("wx_code",wxCode);
        EventBusUtil.post(new InnerPoster(ProtocolType.UI_WXLOGINRESULT,data));
    }

}
