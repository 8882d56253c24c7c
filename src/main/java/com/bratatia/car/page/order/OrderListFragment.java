/*
 * Shows a paged list of orders for one order state, or the vOrder list, with pull-to-refresh and
 * load-more. init starts an automatic refresh, and RefreshController calls requestData with page
 * and size. Replies come back as bus events, and only those matching the pending mCall are used.
 * OrderProxy stores items in the adapter's own data source and also applies state changes and
 * detail replies sent from elsewhere, such as the detail page. Action clicks go to
 * OrderActionsManager.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.page.refs.proxy.OrderProxy;
import com.bratatia.car.page.widget.RefreshController;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseFragment {
    private int mOrderState;
    private StatusFrameLayout mLayout;
    private GoogleStyleRefreshRecycleView mRefreshLayout;
    private RefreshController mRefreshController;

    private OrderActionsManager mActionUtil;

    public static final String _Key_Order_State_ = "OrderState";
    private Adapter mAdapter;
    private OrderProxy mOrderProxy;
    private boolean vOrder;

    /**
     * Builds the arguments that onCreate reads back, under the same two keys.
     */
    public static Bundle putArgs(int orderType, boolean vOrder) {
        Bundle args = new Bundle();
        args.putInt(_Key_Order_State_, orderType);
        args.putBoolean("vOrder", vOrder);
        return args;
    }

    /**
     * Keeps a reference to the proxy so code that has the adapter can reach it through getProxy.
     */
    public class Adapter extends MultiStyleAdapter<OrderProxy.ItemData> {
        private OrderProxy proxy;

        public Adapter(OrderListFragment fragment) {
            super(fragment);
        }

        public OrderProxy getProxy() {
            return proxy;
        }

        public void setProxy(OrderProxy proxy) {
            this.proxy = proxy;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mOrderState stays 0 and vOrder stays false.
        if (getArguments() != null) {
            mOrderState = getArguments().getInt(_Key_Order_State_);
            vOrder = getArguments().getBoolean("vOrder");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        mLayout = (StatusFrameLayout) mHelper.getView(R.id.root_view);
        mHelper.setText(com.bratatia.car.R.id.tv_status_prompt, "暂无订单");
        mLayout.setReTry(() -> {
            mRefreshController.autoRefresh(200);
        });

        mRefreshLayout = (GoogleStyleRefreshRecycleView) mHelper.getView(com.bratatia.car.R.id.refresh_layout);
        configPullToRefresh();

        initActionUtil();

        RecyclerView recyclerView = mRefreshLayout.getListLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new Adapter(this);
        // The proxy works on the adapter's own data source, so its edits show up after
        // notifyDataSetChanged. setVOrder is applied before any data is added.
        mOrderProxy = new OrderProxy(mAdapter.getDataSource());
        mOrderProxy.setVOrder(vOrder);
        mAdapter.setProxy(mOrderProxy);

        mAdapter.setOnClickListener(new MultiStyleHolder.OnActionListener<OrderProxy.ItemData>() {
            @Override
            public void onClick(View view, OrderProxy.ItemData order, MultiStyleAdapter adapter, Object... extra) {
                // extras[0] is the action and extras[1] the order number. The counselor info is
                // read only when a third extra exists, and is null otherwise.
                String action = (String)extra[0];
                String orderSn = (String)extra[1];
                FriendModel.MemberDescription counselorInfo = extra.length > 2 ? (FriendModel.MemberDescription)extra[2] : null;
                mActionUtil.onClick(action, orderSn, counselorInfo);
            }

            @Override
            public void onLongClick(View view, OrderProxy.ItemData order, MultiStyleAdapter adapter, Object... extra) {

            }
        });

        recyclerView.setAdapter(mAdapter);
        // Registering last means the bus handlers only run once mAdapter, mOrderProxy and mLayout
        // all exist.
        register_bus();
    }

    private void initActionUtil() {
        mActionUtil = new OrderActionsManager(getContext(), vOrder);
    }

    /**
     * A pull always requests page 1 with 10 items; load-more uses the page and size the controller
     * supplies.
     */
    private void configPullToRefresh() {
        mRefreshController = new RefreshController(mRefreshLayout);
        mRefreshController.setRefreshListener(new RefreshController.OnAdapterRefreshListener() {

            @Override
            public void onRefreshBegin() {
                requestData(1, 10);
            }

            @Override
            public void onLoadMoreBegin(int page, int pagesize) {
                requestData(page, pagesize);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Relies on mRefreshController, which configPullToRefresh in initView creates.
        mRefreshController.autoRefresh(200);
    }

    /**
     * Only one request is in flight at a time: while mCall is set, new calls are dropped, so a
     * load-more during a pending refresh is ignored. The vOrder list does not use mOrderState.
     */
    protected void requestData(int page, int pagesize) {
        if (mCall != null)
            return;

        if (vOrder) {
            mCall = Requestor.QOrder.vList(page, pagesize);
        } else {
            mCall = Requestor.QOrder.list(mOrderState, page, pagesize);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.ListEx orderList) {
        // Replies for any other call are ignored.
        if (!orderList.needHandle(mCall))
            return;

        mRefreshController.onRefreshComplete(orderList.mobile_page());
        mIsDataLoaded = true;
        mLayout.switchStatus(StatusFrameLayout.Status.NORMAL);

        // A pull refresh replaces the list, and an empty first page switches to the empty status.
        // A load-more reply is appended to the items already shown.
        if (mRefreshController.isPullRefresh()) {
            mOrderProxy.clear();
            if (orderList.orders().size() == 0) {
                mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
            }
        }
        mOrderProxy.addData(orderList.orders());
        mAdapter.notifyDataSetChanged();
        // mCall is cleared only after the data is applied, which lets the next requestData go
        // through.
        mCall = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.ChangeState retChangeState) {
        // The proxy applies the change relative to this tab's order state, so the item may be
        // updated or removed. The empty status is then checked again.
        mOrderProxy.handle_actions(retChangeState, mOrderState);
        mAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.OrderDetail detail) {
        // Detail replies, including ones the detail page asked for, update the matching item in
        // this list.
        mOrderProxy.handle_actions(detail.order(), mOrderState);
        mAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    /**
     * Only switches to the empty status; it never switches back to normal.
     */
    private void checkEmpty() {
        if (mOrderProxy.isEmpty())
            mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        if (error.needHandle(mCall)) {
            // The error status replaces the list only on a pull refresh; a failed load-more keeps
            // the items already shown.
            if (mRefreshController.isPullRefresh())
                mLayout.switchStatus(StatusFrameLayout.Status.ERROR);
            mCall = null;
            // Passing null ends the refresh or load-more animation without page data.
            mRefreshController.onRefreshComplete(null);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before initView has created the manager.
        if (mActionUtil != null)
            mActionUtil.onDestroy();

        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }
}
