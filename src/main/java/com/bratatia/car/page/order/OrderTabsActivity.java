/*
 * Shows the user's orders as a tab pager of OrderListFragment pages, one per order state. When
 * vOrder is set, it shows a single page of all orders with the tab strip hidden. Open checks its
 * arguments and routes with the extras. init injects those extras into index and vOrder and only
 * then builds the tabs. onDestroy releases the pager manager.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.model.TabViewPagerModel;
import com.bratatia.car.page.util.TabViewPagerManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mine/order/index", extras = 10000)
public class OrderTabsActivity extends BaseActivity {
    @Autowired public int index;
    @Autowired public boolean vOrder;
    private TabViewPagerManager mTabManager;

    public static void Open(int tab_index, boolean vOrder) {
        // With vOrder there is only one tab, so any index other than 0 is refused. The conflict
        // message goes to Macro.debugMode and no navigation happens.
        if (vOrder && tab_index != 0) {
            Macro.debugMode(() -> ToastEx.show("vOrder和Index出现冲突!"));
            return;
        }
        ARouter.getInstance()
                .build("/mine/order/index")
                .withInt("index", tab_index)
                .withBoolean("vOrder", vOrder)
                .navigation();
    }

    @Override
    protected void init(Bundle state) {
        // Injection must come before initTabs, which reads both vOrder and index.
        ARouter.getInstance().inject(this);
        initTabs();
    }

    private void initTabs() {
        mTabManager = new TabViewPagerManager(mHelper, null);
        List<TabViewPagerModel> data = new ArrayList<>();
        // Every page receives its order state and the vOrder flag through putArgs.
        if (vOrder) {
            data.add(new TabViewPagerModel(getString(R.string.order_all), OrderListFragment.class,
                    OrderListFragment.putArgs(OrderModel.ORDER_STATE_ALL, vOrder)));
            // With a single page there is nothing to switch between, so the tab strip is hidden.
            mTabManager.setTabsVisible(false);
        } else {
            data.add(new TabViewPagerModel(getString(R.string.order_all), OrderListFragment.class,
                    OrderListFragment.putArgs(OrderModel.ORDER_STATE_ALL, vOrder)));
            data.add(new TabViewPagerModel(getString(R.string.order_pre_pay), OrderListFragment.class,
                    OrderListFragment.putArgs(OrderModel.ORDER_STATE_PRE_PAY, vOrder)));
            data.add(new TabViewPagerModel(getString(R.string.order_pre_send), OrderListFragment.class,
                    OrderListFragment.putArgs(OrderModel.ORDER_STATE_PRE_SEND, vOrder)));
            // The order_sent label is bound to the ORDER_STATE_PRE_RECEIVE state.
            data.add(new TabViewPagerModel(getString(R.string.order_sent), OrderListFragment.class,
                    OrderListFragment.putArgs(OrderModel.ORDER_STATE_PRE_RECEIVE, vOrder)));
            data.add(new TabViewPagerModel(getString(R.string.order_evaluation), OrderListFragment.class,
                    OrderListFragment.putArgs(OrderModel.ORDER_STATE_EVALUATE, vOrder)));
        }
        mTabManager.setData(data);
        // index selects a page by its position in data: 0 is all orders, and for example 2 opens
        // the ORDER_STATE_PRE_SEND page.
        mTabManager.setCurrentTab(index);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_tab;
    }

    @Override
    protected void onDestroy() {
        // mTabManager is null if init never ran.
        if (mTabManager != null) mTabManager.onDestroy();
        super.onDestroy();
    }
}
