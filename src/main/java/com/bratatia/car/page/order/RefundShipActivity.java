/*
 * Lets the user request a return of goods from an order and apply for a refund on it. init reads
 * the order number, item id and item count, builds the views and sends a return-info request held
 * in mCallInfo. Its reply supplies the refund reasons, the quantity cap and the unit price. The
 * user then picks a reason in a dialog and submits, which sends goods_return held in the inherited
 * call. Every bus handler compares the reply with the stored Call, and a success reply toasts and
 * closes the page.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.page.widget.MultiActionNumEditText;
import com.bratatia.car.page.widget.TitleInput;
import com.bratatia.car.retype.RetTypes;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(path = "/refund/goods")
public class RefundShipActivity extends BaseActivity implements View.OnClickListener{

    @Autowired(name = "order_sn")
    public String mOrderSn;

    @Autowired(name = "rec_id")
    public int mRecId;

    @Autowired(name = "goods_num")
    public int mGoodsNum;

    private TitleInput mInput;
    private MultiActionNumEditText mEtNum;

    public static void Open(String order_sn, int rec_id, int goods_num) {
        ARouter.getInstance().build("/refund/goods")
                .withString("order_sn", order_sn)
                .withInt("rec_id", rec_id)
                .withInt("goods_num", goods_num)
                .navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Injection must come first: initView passes mOrderSn and mRecId into the return_info
        // request.
        ARouter.getInstance().inject(this);
        initView();
        register_bus();
    }

    private void initView() {
        mHelper.setClick(this, R.id.rl_quit_bar, R.id.bt_confirm);
        mInput = (TitleInput) mHelper.getView(R.id.money_input);
        // The amount field accepts decimal and signed numbers.
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);

        mEtNum = (MultiActionNumEditText) mHelper.getView(R.id.num_seletor);
        // The Call is stored so the ReturnInfo reply and its error can be told apart from other
        // traffic on the bus.
        mCallInfo = Requestor.Refund.return_info(mOrderSn, mRecId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bscancel_order;
    }

    private List<OrderModel.RefundReason> mReasons;

    private Call mCallInfo;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.ReturnInfo pkg) {
        if(!pkg.needHandle(mCallInfo)) return;

        mReasons = pkg.reason_list();
        double price = pkg.order().unit_price(mRecId);
        mEtNum.setMaxNum(mGoodsNum);
        // The selector is capped at mGoodsNum and priced with the item's unit price. The amount
        // field starts at the selector's maxMoney().
        mEtNum.setEtMoney(mInput, price);
        mInput.setText(String.valueOf(mEtNum.maxMoney()));
        mCallInfo = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.OrderDetail pkg) {
        // call is the goods_return request sent from the confirm button, so only its reply closes
        // the page.
        if(!pkg.needHandle(call)) return;
        ToastEx.show("申请成功!");
        finish();
        call = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error err) {
        // The submit request is checked before the info request. Only the first match is toasted
        // and has its Call cleared.
        if(err.needHandle(call)) {
            ToastEx.show(err.getErrorMsg());
            call =  null;
        } else if (err.needHandle(mCallInfo)){
            ToastEx.show(err.getErrorMsg());
            mCallInfo = null;
        }
    }

    /**
     * -1 means no reason has been chosen yet. Confirm rejects any id <= 0.
     */
    private int mReasonId = -1;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_quit_bar :
                // The reasons arrive only with the ReturnInfo reply, so the dialog cannot open
                // before that reply has been handled.
                if (mReasons == null || mReasons.isEmpty()) {
                    ToastEx.show(getResources().getString(R.string.cancel_reason_null));
                    return;
                }
                CancelReasonDialog dialog = new CancelReasonDialog();
                // The dialog reports a list position, which indexes into mReasons to store the
                // reason id and show its text.
                dialog.setCancelReason(mReasons, position -> {
                    OrderModel.RefundReason reason = mReasons.get(position);
                    mReasonId = reason.reason_id();
                    mHelper.setText(R.id.tv_reason, reason.reason_info());
                });
                dialog.show(this);
                break;
            case R.id.bt_confirm:
                if (mReasonId <= 0) {
                    ToastEx.show(getResources().getString(R.string.cancel_order_no_reason_id));
                    return;
                }

                // An amount equal to maxMoney() passes. For example, with a cap of 100.0, entering
                // 120 only shows a toast and nothing is sent.
                double money = mInput.money();
                if (money > mEtNum.maxMoney()) {
                    ToastEx.show("输入金额大于可退款金额!");
                    return;
                }

                String reason = mHelper.getEditText(R.id.et_reason);
                call = Requestor.Refund.goods_return(mOrderSn, mRecId, mEtNum.getValue(), money, mReasonId, reason);
                break;
        }
    }
}
