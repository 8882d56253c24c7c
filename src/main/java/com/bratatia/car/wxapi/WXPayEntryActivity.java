/*
 * Starts a WeChat payment from JSON order data and returns the outcome to the caller as an
 * activity result. Open serialises the data into the PAY_DATA extra and starts this activity for
 * REQUEST_PAY. init hands the intent to the SDK, then builds a PayReq from the nested data object
 * and sends it. The SDK reply arrives in onResp, whose errCode becomes the PAY_STATE extra.
 */
package com.bratatia.car.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.helper.IntentHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.util.PayUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final String PAY_STATE = "pay_state";
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_EXCEPTION = -1;
    public static final int PAY_CANCEL = -2;
    public static final int UNINSTALL_WX = -100;

    public static final int REQUEST_PAY = 2;
    private IWXAPI mWxApi;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Returns whatever IntentHelper.OpenIntentForResult reports for starting this activity with
     * request code REQUEST_PAY.
     */
    public static boolean Open(Context context, JsonObject data) {
        Intent intent = new Intent();
        intent.setClass(context,WXPayEntryActivity.class);
        intent.putExtra("PAY_DATA",data.toString());
        return IntentHelper.OpenIntentForResult(context, intent, REQUEST_PAY);
    }

    @Override
    protected void init(Bundle bundle) {
        Intent intent = getIntent();
        String data = intent.getStringExtra("PAY_DATA");
        mWxApi = PayUtil.getApi(true);
        mWxApi.handleIntent(intent,this);
        // A parse failure or a missing field in startPay throws, for example a null from
        // getAsJsonObject or get, and ends here as PAY_EXCEPTION.
        try{
            startPay(data);
        }catch (Exception e){
            Macro.debugMode(() -> ToastEx.show("进入微信错误:"+e.getMessage()));
            finishWithResult(PAY_EXCEPTION);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Uses the API created in init, so this relies on init having run first.
        mWxApi.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The response errCode is passed on as the state unchanged, with no mapping.
        finishWithResult(baseResp.errCode);
    }

    private void startPay(String data){
        // The install check comes first, so without WeChat the result is UNINSTALL_WX even when
        // the data is empty.
        if(!PayUtil.installWx()) {
            ToastEx.show("请安装微信!");
            finishWithResult(UNINSTALL_WX);
            return;
        }
        if(TextUtils.isEmpty(data)){
            Macro.debugMode(() -> ToastEx.show("微信支付带过来的参数为空!"));
            finishWithResult(PAY_EXCEPTION);
            return;
        }
        // Expects an object of the form {"data": {appid, partnerid, prepayid, noncestr, timestamp,
        // package, sign}}, each field read as a string.
        JsonObject obj = new Gson().fromJson(data,JsonObject.class);
        JsonObject pay_data = obj.getAsJsonObject("data");

        PayReq request = new PayReq();
        request.appId = pay_data.get("appid").getAsString();
        request.partnerId = pay_data.get("partnerid").getAsString();
        request.prepayId = pay_data.get("prepayid").getAsString();
        request.nonceStr = pay_data.get("noncestr").getAsString();
        request.timeStamp = pay_data.get("timestamp").getAsString();
        request.packageValue = pay_data.get("package").getAsString();
        request.sign = pay_data.get("sign").getAsString();
        // The app is registered with the order's appid before the request is sent.
        mWxApi.registerApp(request.appId);
        mWxApi.sendReq(request);
    }

    private void finishWithResult(int state){
        Intent data = new Intent();
        data.putExtra(PAY_STATE,state);
        // The result code is RESULT_OK in every case; callers must read PAY_STATE to learn the
        // outcome.
        WXPayEntryActivity.this.setResult(RESULT_OK,data);
        this.finish();
    }

}
