/*
 * Shows the progress and details of one refund. init injects refund_id, shows a loading state and
 * sends a view request held in call. Its reply either switches the layout to EMPTY or lets
 * initView fill the progress, info, state, shipping, platform and payment sections. For a goods
 * return at step 2 that needs shipping, the user can enter a tracking number, which sends a ship
 * request held in mCallShip. Success posts an InnerMessage and closes the page. Errors are matched
 * against whichever of the two Calls they belong to.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.model.RefundModel;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.holder.H;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(path = "/refund/state")
public class RefundStateActivity extends BaseActivity {

    @Autowired(name = "refund_id")
    public int mRefundId;

    private StatusFrameLayout mLayout;

    /**
     * Uses the same route and extra key that the injector reads.
     */
    public static void Open(int refund_id) {
        ARouter.getInstance().build("/refund/state").withInt("refund_id", refund_id).navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before requestData so that mRefundId holds the extra.
        ARouter.getInstance().inject(this);

        mLayout = (StatusFrameLayout) mHelper.getView(R.id.root_view);
        mLayout.switchStatus(StatusFrameLayout.Status.LOADING);
        // Retry sends the same request again and replaces call, so only the newest reply is
        // accepted.
        mLayout.setReTry(() -> {
            requestData(mRefundId);
        });

        requestData(mRefundId);
        register_bus();
    }

    private void requestData(int refund_id) {
        // The Call is kept in the inherited call field, and handle_protocol and handle_error match
        // replies against it.
        call = Requestor.Refund.view(refund_id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_state;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.View pkg) {
        if (!pkg.needHandle(call)) {
            return;
        }
        // call is cleared before the content checks, so a later retry starts from an idle state.
        call = null;
        if (pkg.refund() == null) {
            mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
            return;
        }
        mLayout.switchStatus(StatusFrameLayout.Status.NORMAL);
        // Exceptions thrown while building the sections are caught. They are reported only through
        // Macro.debugMode, and the layout stays NORMAL.
        try {
            initView(pkg);
        } catch (Exception e) {
            Macro.debugMode(() -> {
                ToastEx.show("出现异常Exception:" + e.getMessage());
            });
        }
    }

    private Call mCallShip;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.Ship pkg) {
        if (!pkg.needHandle(mCallShip)) return;
        // The event is posted before finish so other subscribers can react to the shipment.
        post_event(new UIEvent.InnerMessage(17));
        finish();
        mCallShip = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error err) {
        // A failed view request switches to ERROR, which offers the retry action. A failed ship
        // request only toasts, so the user can correct the code and submit again.
        if (err.needHandle(call)) {
            ToastEx.show(err.getErrorMsg());
            call = null;
            mLayout.switchStatus(StatusFrameLayout.Status.ERROR);
        } else if (err.needHandle(mCallShip)) {
            ToastEx.show(err.getErrorMsg());
            mCallShip = null;
        }
    }

    //详情状态
    private void initView(RetTypes.Refund.View pkg) {
        RefundModel.Info refund = pkg.refund();
        OrderModel.Order order = pkg.order();
        if (refund == null) return;

        // is_money selects a money-only refund or a goods return. It decides the title, the
        // progress holder type and which rows appear below.
        boolean is_money = refund.refund_money();
        int step = refund.refund_step();

        ToolBarEx toolBarEx = (ToolBarEx) mHelper.getView(R.id.toolbar_ex);
        if (is_money) {
            toolBarEx.setTitle("退款详情");
        } else {
            toolBarEx.setTitle("退货详情");
        }
        LinearLayout progress_container = (LinearLayout) mHelper.getView(R.id.process_container);
        // The progress holder is drawn from the refund step and its creation time.
        if (is_money) {
        final RefundHolder.StateMoney state_money = H.createViewHolder(progress_container,
                10009);
            state_money.setActivityOrFragment(this, null);
            state_money.initView(step, refund.add_time());
            progress_container.addView(state_money.getContentView());
        } else {
            final RefundHolder.StateShip state_ship = H.createViewHolder(progress_container,
                    10010);
            state_ship.setActivityOrFragment(this, null);
            state_ship.initView(step, refund.add_time());
            progress_container.addView(state_ship.getContentView());
        }
        //退款单信息
        LinearLayout info_container = (LinearLayout) mHelper.getView(R.id.refund_info_container);
        final RefundHolder.TextView info_holder = H.createViewHolder(progress_container, 10011);
        info_holder.setActivityOrFragment(this, null);
        List<String> contents = new ArrayList<>();
        contents.add("退款退货编号:" + FunctorHelper.addBlank(2) + refund.refund_sn());
        String reason = refund.reason_info();
        // An empty or null reason is shown as "无". The buyer message below follows the same rule.
        contents.add((is_money ? "退款原因:" : "退货原因:") + FunctorHelper.addBlank(2) + (TextUtils.isEmpty(reason) ? "无" : reason));
        String money = PriceUtil.getPricePreFix(refund.refund_amount());
        contents.add("退款金额:" + FunctorHelper.addBlank(2) + FunctorHelper.redText(money));
        // The quantity row appears only for goods returns.
        if (!is_money) contents.add("退款数量:" + FunctorHelper.addBlank(2) + refund.goods_num());
        String msg = refund.buyer_message();
        contents.add("退款说明:" + FunctorHelper.addBlank(2) + (TextUtils.isEmpty(msg)? "无" : msg));
        info_holder.initView(null, false, contents);
        info_container.addView(info_holder.getContentView());

        //处理状态
        LinearLayout state_container = (LinearLayout) mHelper.getView(R.id.refund_state_container);
        final RefundHolder.TextView state_holder = H.createViewHolder(progress_container, 10011);
        state_holder.setActivityOrFragment(this, null);
        List<String> state_contents = new ArrayList<>();
        state_contents.add("审核状态:" + FunctorHelper.addBlank(2) + refund.seller_state());
        // The merchant remark row is added only when the remark is non-empty.
        if (!TextUtils.isEmpty(refund.seller_message())) {
            state_contents.add("商家备注:" + FunctorHelper.addBlank(2) + refund.seller_message());
        }
        state_holder.initView(null, true, state_contents);
        state_container.addView(state_holder.getContentView());

        //可退货可填写物流单号的
        boolean show_confirm = false;
        // Shipping content is shown only for goods returns. At step 2 with need_express it shows
        // the return address and a tracking input. Above step 2 it shows the stored shipping code
        // read-only, for example "无" at step 3 with no code.
        if (!is_money) {
            if (step == 2) {
                if (refund.need_express()) {
                    final RefundHolder.Ship ship_holder = H.createViewHolder(progress_container, 10012);
                    ship_holder.setActivityOrFragment(this, null);
                    ship_holder.initView(pkg.return_address().full_info());
                    state_container.addView(ship_holder.getContentView());

                    // The handler uses the refund from this reply. An empty code only toasts,
                    // otherwise the ship request is sent and kept in mCallShip.
                    mHelper.setClick(v -> {
                        String code = mHelper.getEditText(R.id.et_ship_num);
                        if (TextUtils.isEmpty(code)) {
                            ToastEx.show("请输入物流单号!");
                        } else {
                            mCallShip = Requestor.Refund.ship(refund.refund_id(), code);
                        }
                    }, R.id.btn_confirm);
                    show_confirm = true;
                }
            } else if (step > 2){
                final RefundHolder.TextView ship_info_holder = H.createViewHolder(progress_container, 10011);
                ship_info_holder.setActivityOrFragment(this, null);
                List<String> ship_info_contents = new ArrayList<>();
                String ship_code = refund.shipping_code();
                ship_info_contents.add("物流单号:" + FunctorHelper.addBlank(2) + (TextUtils.isEmpty(ship_code) ? "无" : ship_code));
                ship_info_holder.initView("退货发货信息", true, ship_info_contents);
                state_container.addView(ship_info_holder.getContentView());
            }
        }

        // btn_confirm is visible only when the tracking input was built. A money refund, for
        // example, always hides it.
        mHelper.setVisible(show_confirm, R.id.btn_confirm);

        //是退款则有平台确认 否则已收货则显示平台确认
        if ((is_money && step == 3) || step == 4) {
            final RefundHolder.TextView platform = H.createViewHolder(progress_container, 10011);
            platform.setActivityOrFragment(this, null);
            List<String> platform_contents = new ArrayList<>();
            platform_contents.add("平台确认:" + FunctorHelper.addBlank(2) + refund.refund_state());
            platform_contents.add("平台备注:" + FunctorHelper.addBlank(2) + refund.admin_message());
            platform.initView(null, true, platform_contents);
            state_container.addView(platform.getContentView());
        }

        //payment info
        LinearLayout payment_container = (LinearLayout) mHelper.getView(R.id.payment_container);
        final RefundHolder.Payment payment = H.createViewHolder(progress_container, 10013);
        payment.setActivityOrFragment(this, null);
        // The order time comes from the order in the reply rather than from the refund.
        payment.initView(true, refund.order_sn(), order.order_info().add_time(), refund.payment_desc());
        payment_container.addView(payment.getContentView());
    }
}
