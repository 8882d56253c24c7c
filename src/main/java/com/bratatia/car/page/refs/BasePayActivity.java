/*
 * Base for payment screens. Subclasses send the order and pay requests and keep them in
 * mCallFromOrder and mCallPaySecond, and answers arrive as event-bus events, handled only when
 * they match one of those calls. A PaySecond answer starts Alipay or WeChat Pay with the server's
 * parameters, or goes straight to success when nothing is left to pay. An Error closes the screen
 * if it answers the order call; otherwise it re-enables the pay button. Alipay runs on a worker
 * and reports back as a PayResult event, while WeChat Pay reports through onActivityResult. Both
 * end in paySuccess or payFail, which open the next screen with the saved pay_sn and finish this
 * one.
 */
package com.bratatia.car.page.refs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.ProgressDialogHelper;
import com.bratatia.car.model.PayModel;
import com.bratatia.car.model.PriceModel;
import com.bratatia.car.page.order.OrderDetailActivity;
import com.bratatia.car.page.order.PaySuccessActivity;
import com.bratatia.car.page.refs.proxy.PayProxy;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public abstract class BasePayActivity extends BaseActivity {
    protected PayProxy mPayProxy = new PayProxy();
    /**
     * Non-null only while a request awaits its answer; handlers null them so a repeated event for
     * the same call is ignored.
     */
    protected Call mCallFromOrder, mCallPaySecond;
    private ProgressDialogHelper mDialogHelper;
    private String mPaySn;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Injection runs before the view is set up and the first request is sent, so routed fields
        // are ready for both.
        ARouter.getInstance().inject(this);
        initView();
        // Registering before requestPayFirst ensures its answer has a subscriber.
        register_bus();
        requestPayFirst();
    }

    protected void initView() {
        mHelper.setClick(this::onClick, R.id.iv_aliypay_check, R.id.iv_wxpay_check, R.id.pay_btn);
        mHelper.setParentTouchDelegate(R.id.iv_aliypay_check, R.id.iv_wxpay_check);
        // Only the Alipay icon is marked at start; updatePayWayState later redraws both from the
        // proxy.
        mHelper.setSelect(true, R.id.iv_aliypay_check);
    }

    protected void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.iv_aliypay_check:
                updatePayWayState("alipay");
                break;
            case R.id.iv_wxpay_check:
                updatePayWayState("wxpay");
                break;
            case R.id.pay_btn:
                onPayConfirm();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PAY_SUCCESS is success, and UNINSTALL_WX, PAY_CANCEL and PAY_EXCEPTION are failures.
        // Missing data counts as failure. Any other value is ignored and the screen stays open.
        if (WXPayEntryActivity.REQUEST_PAY == requestCode) {
            if (data == null) {
                payFail();
                return;
            }
            // A result without the PAY_STATE extra falls back to PAY_EXCEPTION and is treated as a
            // failure.
            int pay_state = data.getIntExtra(WXPayEntryActivity.PAY_STATE,
                    WXPayEntryActivity.PAY_EXCEPTION);
            switch (pay_state) {
                case WXPayEntryActivity.PAY_SUCCESS:
                    paySuccess();
                    break;
                case WXPayEntryActivity.UNINSTALL_WX:
                case WXPayEntryActivity.PAY_CANCEL://用户取消支付
                case WXPayEntryActivity.PAY_EXCEPTION://微信客户端异常
                    payFail();
                    break;
            }
        }
    }

    private void updatePayWayState(String type) {
        // Both icons are redrawn from the proxy's state, so only its selection shows. A failing
        // change is toasted only in debug mode, and updateCash still runs.
        try {
            mPayProxy.changeCheck(type);
            mHelper.setSelect(R.id.iv_aliypay_check, mPayProxy.getTypeSelect("alipay"));
            mHelper.setSelect(R.id.iv_wxpay_check, mPayProxy.getTypeSelect("wxpay"));
        } catch (Exception e) {
            Macro.debugMode(() -> ToastEx.show("changeCheckException:" + e.getMessage()));
        }
        updateCash();
    }

    protected void updatePayWayDesc() {
        mHelper.setVisible(mPayProxy.isNeedPay(), R.id.pay_layout);
        mHelper.setText(R.id.tv_aliypay_price, mPayProxy.ali_desc());
        mHelper.setText(R.id.tv_wechat_price, mPayProxy.wechat_desc());
    }

    protected void updateCash() {
        PriceModel model = mPayProxy.priceModel();
        switch (activity_type()) {
            case "type_pay_confirm":
                if (mPayProxy.vpayInfo() != null) mPayProxy.vpayInfo().goods_amount();
                break;
            case "type_pay_order":
                if (model != null) model.pay_cash();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RPay.PaySecond model) {
        // Either outstanding call may carry the answer; events for calls this screen did not send
        // are ignored.
        if (!model.needHandle(mCallPaySecond) && !model.needHandle(mCallFromOrder)) return;
        cancelWaitDialog();
        // Both slots are cleared because one answer ends the payment request whichever call
        // produced it.
        mCallFromOrder = mCallPaySecond = null;
        // Saved before branching so both paySuccess and payFail can pass it on.
        mPaySn = model.pay_sn();
        if (model.need_pay()) {
            switch (model.payment()) {
                case "alipay":
                    onAliPay(model.param());
                    break;
                case "wxpay":
                    WXPayEntryActivity.Open(this, model.param());
                    break;
                default:
                    ToastEx.show("没有该支付方式!");
                    break;
            }
        } else {
            // need_pay false means nothing is left to pay, so success follows without opening any
            // pay client.
            paySuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error error) {
        // A failed order call leaves the screen nothing to show, so it closes. A failed second
        // call keeps it open with the button re-enabled for another try.
        if (error.needHandle(mCallFromOrder)) {
            mCallFromOrder = null;
            error(error);
            finish();//统一关闭
        } else if (error.needHandle(mCallPaySecond)) {
            mCallPaySecond = null;
            error(error);
        }
    }

    private void error(RetTypes.Error error) {
        enableBtn(true);
        cancelWaitDialog();
        ToastEx.show(error.getErrorMsg());
    }

    protected void showWaitDialog() {
        // The dialog title stays blank when no payment is needed or the method is neither alipay
        // nor wxpay.
        String payType = "";
        if (mPayProxy.isNeedPay()) {
            switch (mPayProxy.payment()) {
                case "alipay":
                    payType = "支付宝支付";
                    break;
                case "wxpay":
                    payType = "微信支付";
                    break;
            }
        }
        // Each call replaces the reference, so cancelWaitDialog dismisses only the latest dialog.
        mDialogHelper = new ProgressDialogHelper(this, payType, "加载中，请稍后……");
    }

    private void cancelWaitDialog() {
        if (mDialogHelper != null) {
            mDialogHelper.onDismiss();
        }
    }

    // ======================================================ali
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiver(PayModel.PayResult result) {
        onAliPayResult(result);
    }

    private void onAliPay(JsonObject param) {
        String data = param.get("data").getAsString();
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and its
        // result comes back through the event bus.
        mHelper.work(() -> {
            PayTask alipay = new PayTask(this);
            String result = alipay.pay(data, true);
            post_event(new PayModel.PayResult(result));
        });
    }

    private void onAliPayResult(PayModel.PayResult result) {
        // Alipay status 9000 is success, and 8000 means the result is still being confirmed, which
        // leaves the screen open. Any other status, including cancel, counts as failure.
        switch (result.getResultStatus()) {
            case "9000":
                paySuccess();
                break;
            case "8000":
                ToastEx.show("支付结果确认中");
                break;
            default:
                payFail();
                break;
        }
    }

    private void paySuccess() {
        PaySuccessActivity.Open(mPaySn);
        finish();
    }

    private void payFail() {
        // Failure leads to the order detail screen for the same pay_sn, flagged with whether the
        // goods are virtual per the proxy.
        OrderDetailActivity.Open(mPaySn, mPayProxy.isVGoods());
        finish();
    }
    // ======================================================ali

    protected void enableBtn(boolean enable) {
        mHelper.setEnable(enable, R.id.pay_btn);
    }

    /**
     * updateCash picks its branch from this value; the base returns null.
     */
    protected String activity_type() {
        return null;
    }

    protected abstract void onPayConfirm();

    /**
     * Answers are handled only when they match the calls in mCallFromOrder or mCallPaySecond, so
     * requests started here need to be stored there.
     */
    protected abstract void requestPayFirst();

    protected abstract void requestPaySecond();
}
