/*
 * Shows a single order's detail. The activity is opened through Open with a pay serial and the
 * vOrder flag. init injects those extras, registers on the event bus and sends the detail request.
 * The reply arrives as a RetTypes.Refund.OrderDetail event on the main thread, and handle_protocol
 * rebuilds each section (tip, pay countdown, address, goods, price, invoice, actions) into its own
 * container. The pay-tip and action sections add redraw tasks to mTasks, which onTimerUpdate
 * reruns on each tick once onResume has registered the activity with TimerCounter. The call field
 * holds the pending request so that only its own errors are shown.
 */
package com.bratatia.car.page.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.CopyBoardManager;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.TimerCounter;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.InvoiceModel;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.model.PriceModel;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.holder.blocks.PayErrorHolder;
import com.bratatia.car.page.holder.blocks.PriceUI;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.unicorn.UnicornService;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.holder.H;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/order/detail")
public class OrderDetailActivity extends BaseActivity implements TimerCounter.OnTimerUpdateListener {
    /**
     * Filled from the "pay_sn" extra by injection; it is the key for both the info and vinfo
     * requests.
     */
    @Autowired(name="pay_sn")
    public String mPaySn;
    /**
     * Picks vinfo over info for the request, hides the price block and the invoice content line,
     * and is handed to OrderActionsManager.
     */
    @Autowired
    public boolean vOrder;
    private OrderActionsManager mActionManager;
    /**
     * updatePayTip and updateActions append to this list, and every timer tick runs every entry in
     * it. Each detail reply clears it first.
     */
    private List<Runnable> mTasks = new ArrayList<>();

    /**
     * The extra keys used here are the same ones the injector reads, so Open and injection must
     * stay in step.
     */
    public static void Open(String payId, boolean vOrder) {
        ARouter.getInstance().build("/order/detail")
                .withString("pay_sn", payId)
                .withBoolean("vOrder", vOrder)
                .navigation();
    }

    /**
     * Reruns extra injection and requests the detail again; mActionManager is not rebuilt, so it
     * keeps the vOrder value it was given in init.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ARouter.getInstance().inject(this);
        requestData();
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Injection must come before requestData, because the request reads mPaySn and vOrder. Bus
        // registration also comes before it, so the reply event is not missed.
        ARouter.getInstance().inject(this);
        register_bus();
        requestData();
        initActionUtil();
    }

    private void initActionUtil() {
        mActionManager = new OrderActionsManager(this, vOrder);
    }

    /**
     * Storing the request in call lets handle_error match errors to it. A previous pending call is
     * simply replaced.
     */
    private void requestData() {
        if (vOrder) {
            call = Requestor.QOrder.vinfo(mPaySn);
        } else {
            call = Requestor.QOrder.info(mPaySn);
        }
    }

    /**
     * Clears call first, so a later error for this request is no longer shown. A reply with no
     * order leaves the whole page as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.OrderDetail order) {
        call = null;
        final OrderModel.Order model = order.order();
        if (model == null)
            return;

        final OrderModel.ReceiverInfo receiver_info = model.receiver_info();
        final List<OrderModel.OrderGoods> goods = model.goods();
        final OrderModel.OrderInfo order_info = model.order_info();

        updateOrderTip(order_info.tips());
        // Must run before updatePayTip and updateActions add their new tasks; otherwise ticks
        // would also redraw holders left over from an earlier reply.
        mTasks.clear();
        updatePayTip(model);
        updateAddress(receiver_info);
        updateGoods(goods, model.summary());
        updatePrice(order_info);
        updateInvoice(order_info, order.order().invoice(), goods);
        updateActions(model, new MultiStyleHolder.OnActionListener<OrderModel.OrderInfo>() {
            @Override
            public void onClick(View view, OrderModel.OrderInfo orderInfo, MultiStyleAdapter adapter, Object... extras) {
                // The actions holder passes the action name in extras[0] and the order number in
                // extras[1]; the counselor info comes from the order of this reply.
                String action = (String)extras[0];
                String sn = (String)extras[1];
                mActionManager.onClick(action, sn, model.counselorInfo());
            }

            @Override
            public void onLongClick(View view, OrderModel.OrderInfo orderInfo, MultiStyleAdapter adapter, Object... extras) {

            }
        });
    }

    /**
     * A null or empty tip hides the tip view instead of showing blank text.
     */
    private void updateOrderTip(String tip) {
        if (TextUtils.isEmpty(tip))
            mHelper.setVisible(false, R.id.order_tip);
        else {
            mHelper.setVisible(true, R.id.order_tip);
            mHelper.setText(R.id.order_tip, tip);
        }
    }

    /**
     * A delete result shows a toast and closes the page, since the order no longer exists. Any
     * other state change refetches the detail so the new state is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.ChangeState state) {
        if (OrderModel.OrderActions.IF_DELETE.equals(state.act_type())) {
            ToastEx.show("删除订单成功!");
            finish();
        } else {
            requestData();
        }
    }

    /**
     * Only errors belonging to the pending call are shown; clearing call then stops repeats for
     * the same request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        if (error.needHandle(call)) {
            ToastEx.show(error.getErrorMsg());
            call = null;
        }
    }


    /**
     * Once the cancel deadline has passed, no countdown view is built and no tick task is added.
     */
    private void updatePayTip(final OrderModel.Order order) {
        final long expire_time = order.order_info().cancel_time();
        if (DateUtil.isExpire(expire_time))
            return;

        LinearLayout container = (LinearLayout) mHelper.getView(R.id.pay_tip_container);
        container.removeAllViews();
        PayErrorHolder holder = (PayErrorHolder) H.createViewHolder(container, 10039);
        holder.setActivityOrFragment(this, null);
        holder.clearView();
        holder.initView(expire_time);
        container.addView(holder.getContentView());

        // Each tick clears the holder and rebuilds it from the same expire_time, so the remaining
        // time is redrawn every tick.
        mTasks.add(() -> {
            holder.clearView();
            holder.initView(expire_time);
        });
    }


    /**
     * A null receiver leaves the address container untouched.
     */
    private void updateAddress(OrderModel.ReceiverInfo receiver_info) {
        if (receiver_info == null)
            return;

        LinearLayout container = (LinearLayout) mHelper.getView(R.id.address_container);
        container.removeAllViews();
        OrderHolder.Address holder = (OrderHolder.Address) H.createViewHolder(container, 10007);
        holder.setActivityOrFragment(this, null);
        holder.initView(receiver_info);
        container.addView(holder.getContentView());
    }

    /**
     * Builds one holder per goods item. Each item except the last gets switchDetail and the last
     * gets switchDetailLast; with three items, indexes 0 and 1 get switchDetail and index 2 gets
     * switchDetailLast. An empty list leaves the container empty.
     */
    private void updateGoods(final List<OrderModel.OrderGoods> goods, List<Goods.Summary> summaries) {
        LinearLayout container = (LinearLayout) mHelper.getView(R.id.goods_container);
        container.removeAllViews();
        int size = goods.size();
        for (int i = 0; i < size; ++ i) {
            final OrderModel.OrderGoods model = goods.get(i);
            OrderUI.OrderGoodHolder holder = (OrderUI.OrderGoodHolder) H.createViewHolder(container, 10002);
            holder.setActivityOrFragment(this, null);
            holder.initView(model, summaries);
            if (i != size - 1) {
                holder.switchDetail();
            } else {
                holder.switchDetailLast();
            }
            View view = holder.getContentView();
            // Tapping an item opens its goods detail page with that item's goods_id and 0.
            view.setOnClickListener(v -> GoodsDetailActivity.Companion.open(model.goods_id(), 0));
            container.addView(view);
        }
    }

    /**
     * For a vOrder the price container and its divider are hidden. Otherwise PriceUI fills the
     * container from order_info in the "type_order" style.
     */
    private void updatePrice(final PriceModel model) {
        if (vOrder) {
            mHelper.setVisible(false, R.id.container, R.id.divider_space);
        } else {
            LinearLayout container = (LinearLayout) mHelper.getView(R.id.container);
            PriceUI.inflateView("type_order", container, model);
        }
    }

    private void updateInvoice(final OrderModel.OrderInfo order_info,
                               InvoiceModel.Invoice invoice,
                               final List<OrderModel.OrderGoods> goods) {
        LinearLayout container = (LinearLayout) mHelper.getView(R.id.invoice_container);
        container.removeAllViews();
        OrderHolder.Invoice holder = (OrderHolder.Invoice) H.createViewHolder(container, 10006);
        holder.setActivityOrFragment(this, null);
        // A missing invoice is passed as an empty string, which the holder shows as its no-invoice
        // text. !vOrder controls whether the invoice lines are shown at all.
        holder.initView(
                invoice == null ? "" : invoice.inv_content(),
                order_info, new MultiStyleHolder.OnActionListener<OrderModel.OrderInfo>() {
                    @Override
                    public void onClick(View view, OrderModel.OrderInfo orderInfo, MultiStyleAdapter adapter, Object... extras) {
                        // All three buttons send the same extras, so the view id decides the
                        // action. For bt_copy, extras[0] is the order-number text as shown, label
                        // included.
                        switch (view.getId()) {
                            case R.id.bt_copy:
                                String text = (String)extras[0];
                                CopyBoardManager.copyDataToClipboard(text, OrderDetailActivity.this);
                                break;
                            case R.id.id_service_bar:
                                // request to call
                                PermissionManagerActivity.Open(Manifest.permission.CALL_PHONE, OrderDetailActivity.this.hashCode());
                                break;
                            case R.id.id_service_online:
                                // Uses the first item's image when there is one, and an empty
                                // string when goods is empty or that image is empty.
                                String image_url = (goods.size() > 0 && !TextUtils.isEmpty(goods.get(0).image())) ? goods.get(0).image() : "";
                                // 在线客服
                                openService(orderInfo.order_sn(), orderInfo.order_amount(), orderInfo.pay_cash(),image_url);
                                break;
                        }
                    }

                    @Override
                    public void onLongClick(View view, OrderModel.OrderInfo orderInfo, MultiStyleAdapter adapter, Object... extras) { }
                }, !vOrder
        );
        container.addView(holder.getContentView());
    }

    private void openService(String sn, double order_amount, double pay_cash, String image_path) {
        UnicornService.OpenForOrderDetail(this, sn,order_amount,pay_cash,image_path);
    }

    /**
     * Null or empty actions leave the container emptied and add no tick task.
     */
    private void updateActions(final OrderModel.Order model,
                               final MultiStyleHolder.OnActionListener listener) {
        LinearLayout container = (LinearLayout) mHelper.getView(R.id.actions_container);
        container.removeAllViews();
        if (model.actions() == null || model.actions().isEmpty())
            return;

        OrderUI.OrderActionsHolder holder = (OrderUI.OrderActionsHolder) H.createViewHolder(container, 10003);
        holder.setActivityOrFragment(this, null);
        holder.clearView();
        holder.hideMoneyTips();
        holder.initView(model, listener);
        container.addView(holder.getContentView());

        // Redraws the action buttons from the same model on every tick.
        mTasks.add(() -> {
            holder.clearView();
            holder.initView(model, listener);
        });
    }

    /**
     * Only results carrying this activity's hash code and the CALL_PHONE permission are handled; a
     * denial shows a toast asking for the permission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(PermissionModel model) {
        if (model.needHandle(hashCode(), Manifest.permission.CALL_PHONE)) {
            if (model.granted())
                FunctorHelper.callService(this);
            else {
                ToastEx.show("请授予拨打电话权限!");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail_ex;
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before init has created the manager.
        if (mActionManager != null)
            mActionManager.onDestroy();

        // The activity is registered with the timer on every resume but unregistered only here.
        TimerCounter.unRegisterTimer(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerCounter.registerTimer(this);
    }

    /**
     * Runs the tasks in the order they were added; with no tasks, a tick does nothing.
     */
    @Override
    public void onTimerUpdate() {
        for (Runnable task : mTasks)
            task.run();
    }
}
