/*
 * Runs the order payment screen for one pay serial number as a two-step exchange. requestPayFirst
 * asks for pay info, and the OrderPayInfo event fills the pay proxy, the pay-way text, the cash
 * and the cancel deadline. Confirming then sends the payment, and each request has a vOrder
 * variant. The pending calls held in call and mCallFromOrder block duplicate requests until a
 * matching reply or error clears them. While the activity is registered with TimerCounter, each
 * tick redraws the pay button with the time left.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.TimerCounter;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.page.refs.BasePayActivity;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/order/pay")
public class OrderPayActivity extends BasePayActivity implements TimerCounter.OnTimerUpdateListener {
    /**
     * Filled from the "pay_sn" extra and passed unchanged to every info and payment request here.
     */
    @Autowired(name = "pay_sn") public String mPaySn;
    @Autowired public boolean vOrder;

    /**
     * -1 means no deadline is known yet, so onTimerUpdate leaves the button text alone until
     * updateCancelTime stores one.
     */
    private long mCancelTime = -1;

    /**
     * Uses the same route and extra keys the injector reads, so renaming a key here needs the same
     * change there.
     */
    public static void Open(String payCode, boolean vOrder) {
        ARouter.getInstance()
               .build("/order/pay")
               .withString("pay_sn", payCode)
               .withBoolean("vOrder", vOrder)
               .navigation();
    }

    @Override
    protected void initView() {
        super.initView();
        hideViews();
        mPayProxy.setVOrder(vOrder);
    }

    @Override
    protected void requestPayFirst() {
        // A non-null call means an info request is still pending, and handle_protocol clears it,
        // so repeated calls send at most one request at a time.
        if (call != null) return;
        if (vOrder)
            call = Requestor.QOrder.vorder_pay_info(mPaySn);
        else
            call = Requestor.QOrder.order_pay_info(mPaySn);
    }

    @Override
    protected void onPayConfirm() {
        requestPaySecond();
    }

    @Override
    protected void requestPaySecond() {
        // Same guard for the payment request; in this class only the error handler resets
        // mCallFromOrder, which allows another attempt after a failure.
        if (mCallFromOrder != null) return;
        enableBtn(false);
        showWaitDialog();
        if (vOrder) {
            mCallFromOrder = Requestor.QOrder.vorder_pay(mPaySn, mPayProxy.payment());
        } else {
            mCallFromOrder = Requestor.QOrder.order_pay(mPaySn, mPayProxy.payment());
        }
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.OrderPayInfo msg) {
        // needHandle matches the reply against the pending call, so info sent for another request
        // is ignored and call stays set.
        if (!msg.needHandle(call)) return;
        call = null;
        mPayProxy.add_data(msg);
        updatePayWayDesc();
        updateCash();
        updateCancelTime(msg);
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    @Override
    public void handle_protocol(RetTypes.Error msg) {
        // The base handler runs first. The error then clears whichever pending call it matches,
        // checking the info request before the payment, and shows its message.
        super.handle_protocol(msg);
        if (msg.needHandle(call)) {
            call = null;
            ToastEx.show(msg.getErrorMsg());
        } else if (msg.needHandle(mCallFromOrder)) {
            mCallFromOrder = null;
            ToastEx.show(msg.getErrorMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payorder;
    }

    private void hideViews() {
        mHelper.setVisible(false, R.id.bonus_pay);
    }

    @Override
    protected String activity_type() {
        return "type_pay_order";
    }

    private void updateCancelTime(RetTypes.ROrder.OrderPayInfo msg) {
        OrderModel.Order order = msg.order();
        // A reply without an order or order_info keeps the previous deadline, or -1 if none
        // arrived.
        if (order == null || order.order_info() == null) return;
        mCancelTime = order.order_info().cancel_time();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onStop, so ticks stop once the screen is no longer
        // visible.
        TimerCounter.registerTimer(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TimerCounter.unRegisterTimer(this);
    }

    @Override
    public void onTimerUpdate() {
        if (mCancelTime == -1) return;
        // Shows "立即付款" with the remaining time from DateUtil on a second line.
        mHelper.setText(R.id.pay_btn, "立即付款" + FunctorHelper.nextLine() + DateUtil.getRemainTime(mCancelTime));
    }
}
