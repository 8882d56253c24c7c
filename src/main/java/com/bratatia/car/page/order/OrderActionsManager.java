/*
 * Dispatches order action buttons. onClick either opens a page for the action or shows a
 * confirmation dialog whose confirm button sends a state-change or refund request. mVOrder picks
 * the change_vstate and refund_vorder endpoints when true and the plain ones otherwise. The
 * constructor registers the manager on the event bus, where it only toasts errors for its own
 * change and refund calls. The owner must call onDestroy to unregister and release the context.
 */
package com.bratatia.car.page.order;

import android.content.Context;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class OrderActionsManager {

    private Context mContext;
    private boolean mVOrder;
    private Call mCallChange;
    private Call mCallRefund;

    public OrderActionsManager(Context context, boolean vorder){
        this.mContext = context;
        this.mVOrder = vorder;
        register_bus();
    }

    /**
     * orderId must parse as an int for evaluation, cancel, receive and delete. counselorInfo is
     * used only by IF_UPCERT.
     */
    public void onClick(String action, String orderId, FriendModel.MemberDescription counselorInfo) {
        switch (action){
            case OrderModel.OrderActions.IF_PAYMENT://立即付款
                OrderPayActivity.Open(orderId, mVOrder);
                break;
            case OrderModel.OrderActions.IF_CANCEL://取消订单
                FunctorHelper.createDialog(mContext, "取消订单", Macro.CANCEL_ORDER_TIP(),
                        (dialogInterface, i) -> {
                            // State changes are sent only from the confirm button; the cancel
                            // buttons do nothing.
                            changeState(OrderModel.OrderActions.IF_CANCEL, orderId);
                        },(dialogInterface, i) -> {
                        });
                break;
            case OrderModel.OrderActions.IF_RECEIVE://确认收货
                FunctorHelper.createDialog(mContext, "收货", "确认收货?",
                        (dialogInterface, i) -> {
                            changeState(OrderModel.OrderActions.IF_RECEIVE, orderId);
                        },(dialogInterface, i) -> {
                        });
                break;
            case OrderModel.OrderActions.IF_REFUND_CANCEL://申请退款
                FunctorHelper.createDialog(mContext, "退款", Macro.REFUND_MONEY_TIP(),
                        (dialogInterface, i) -> {
                            // The refund request takes the order id as a string, unlike
                            // changeState, which parses it.
                            refund(orderId);
                        },(dialogInterface, i) -> {
                        });
                break;
            case OrderModel.OrderActions.IF_DELETE://删除
                FunctorHelper.createDialog(mContext, "删除订单", "确认删除此订单?",
                        (dialogInterface, i) -> {
                            changeState(OrderModel.OrderActions.IF_DELETE, orderId);
                        },(dialogInterface, i) -> {
                        });
                break;
            // A frozen order has no action, and unknown action strings also fall through with
            // nothing done.
            case OrderModel.OrderActions.IF_LOCK://冻结
                break;
            case OrderModel.OrderActions.IF_EVALUATION://评价
                EvaluateActivity.Open(Integer.parseInt(orderId));
                break;
            case OrderModel.OrderActions.IF_UPCERT:
                UploadCertificationActivity.open(orderId, counselorInfo);
                break;
            case OrderModel.OrderActions.IF_DELIVER://物流
                WebActivity.open("查看物流", Macro.URL_WLADDRESS(orderId));
                break;
            default:
                break;
        }
    }

    /**
     * Each request overwrites mCallChange, so an error is matched only against the latest change
     * request.
     */
    private void changeState(String action, String id){
        if(mVOrder){
            mCallChange = Requestor.QOrder.change_vstate(action, Integer.parseInt(id));
        }else {
            mCallChange = Requestor.QOrder.change_state(action, Integer.parseInt(id));
        }
    }

    private void refund(String id){
        if(mVOrder){
            mCallRefund = Requestor.Refund.refund_vorder(id);
        }else{
            mCallRefund = Requestor.Refund.refund_order(id);
        }
    }

    /**
     * Successful responses are not handled here; only errors for the two stored calls produce a
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error response){
        if(response.needHandle(mCallChange)){
            ToastEx.show(response.getErrorMsg());
            mCallChange = null;
        }else if (response.needHandle(mCallRefund)){
            ToastEx.show(response.getErrorMsg());
            mCallRefund = null;
        }
    }

    /**
     * Unregisters before nulling the context, so no further events reach this instance.
     */
    public void onDestroy() {
        unregister_bus();
        mContext=null;
    }

    protected void register_bus() {
        EventBusUtil.register(this);
    }

    private void unregister_bus(){
        EventBusUtil.unregister(this);
    }
}
