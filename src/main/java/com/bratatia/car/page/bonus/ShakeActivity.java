package com.bratatia.car.page.bonus;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.bonus.util.UploadContactsManager;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

// 红包的摇奖功能

@Route(path = "/bonus/shake",extras = 10000)
public class ShakeActivity extends WebActivity {
    public static void Open() {
        ARouter.getInstance().build("/bonus/shake")
                .navigation();
    }
    private Call mCallShake;
    private UploadContactsManager mUploadManager;

    @Override
    protected boolean needInjectRouter(){
        return false;
    }

    @Override
    protected String url(){
        return Macro.URL_SHAKE();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void init(Bundle saveBundle) {
        super.init(saveBundle);

        // The web bridge is set up only after the contacts upload succeeds, and shaking starts
        // right after. If the upload fails, the activity shows a hint and closes.
        mUploadManager = new UploadContactsManager(this, mHelper, new UploadContactsManager.OnUploadListener() {
            @Override
            public void onSuccess() {
                ShakeActivity.super.configWebServiceManager();
                startShake();
            }

            @Override
            public void onError() {
                ToastEx.show("请授予读取通讯录的权限,以获得更多好友,摇取红包的机会更加多多哦!");
                finish();
            }
        });

        // The upload starts 500 ms after init.
        mHelper.postDelay(()-> mUploadManager.upload(),500);



    }

    /**
     * Empty on purpose so super.init does not set up the bridge. The success path above calls the
     * parent version itself.
     */
    @Override
    protected void configWebServiceManager() {

    }

    public void openBonusSend() {
        BonusSendActivity.OpenNormal();
    }

    /**
     * Only one shake request is sent at a time. Further calls are dropped until a response or an
     * error clears mCallShake.
     */
    public void sendReq(String data) {
        if(mCallShake != null)
            return;

        //请求未返回前mCallShake不为空,不再发起新的请求
        mCallShake = Requestor.Bonus.shake(data);
    }

    public void openBonusDetail(String id){
        BonusDetailActivity.Open(id);
    }

    public void dataCallBackEx(String data) {
        if(webServiceManager() != null) {
            webServiceManager().callJsHandler("onJSCallback", data, null);
        }
    }

    /**
     * Once the JS side acknowledges the data, shaking starts again.
     */
    private void setJsData(String data) {
        if(webServiceManager() != null) {
            webServiceManager().callJsHandler("onRecvResponse", data, (rec)-> startShake());
        }
    }

    /**
     * Every JS call is skipped while webServiceManager() returns null.
     */
    private void startShake() {
        if(webServiceManager() != null) {
            webServiceManager().callJsHandler("start_shake", null, null);
        }
    }

    private void stopShake() {
        if(webServiceManager() != null) {
            webServiceManager().callJsHandler("stop_shake", null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void handle_protocol(RetTypes.RBonus.Shake rep){
        super.handle_protocol(rep);
        //把返回数据交给JS后清除请求标志
        if(rep.needHandle(mCallShake)){
            setJsData(rep.toJsonString());
            mCallShake = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void handle_error(RetTypes.Error e){
        super.handle_error(e);
        if(e.needHandle(mCallShake)){
            // On failure, null is sent to the JS side and the flag is cleared so the next shake
            // can send a request.
            setJsData(null);
            mCallShake = null;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Shaking resumes with the page and pauses in onStop.
        startShake();
    }

    @Override
    protected void onStop(){
        super.onStop();
        stopShake();
    }

    @Override
    public void onDestroy(){
        if(mUploadManager != null){
            mUploadManager.onDestroy();
        }
        super.onDestroy();
    }

}
