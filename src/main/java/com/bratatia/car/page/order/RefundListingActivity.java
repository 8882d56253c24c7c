/*
 * Lists refunds at "/refund/list" with pull-to-refresh and load-more. RefreshController callbacks
 * start requestData, which keeps at most one request pending in call. The ListEx and Error
 * handlers accept only the response to that call. A pull refresh replaces the rows and load-more
 * appends them. An in-app message of type 17 starts a refresh when no request is pending.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.model.RefundModel;
import com.bratatia.car.page.widget.RefreshController;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.library.MultiStyleAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(extras = 10000, path = "/refund/list")
public class RefundListingActivity extends BaseActivity{
    private StatusFrameLayout mLayout;
    private RefreshController mRefreshController;
    private GoogleStyleRefreshRecycleView mRefreshLayout;
    private MultiStyleAdapter<RefundModel.Info> mAdapter;
    public static void Open() {
        ARouter.getInstance().build("/refund/list").navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mLayout = (StatusFrameLayout) mHelper.getView(R.id.root_view);
        // Retry from the error view starts an auto refresh again, with the same 200 argument as
        // the first load.
        mLayout.setReTry(() -> mRefreshController.autoRefresh(200));
        mRefreshLayout = (GoogleStyleRefreshRecycleView) mHelper.getView(R.id.home_dd_fragment_refresh);
        configPullToRefresh();
        mRefreshLayout.getListLayout().setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MultiStyleAdapter<RefundModel.Info>(this){};
        // Rows use holder id 10004 unless another holder is chosen.
        mAdapter.setDefaultHolderId(10004);
        mRefreshLayout.getListLayout().setAdapter(mAdapter);
        mRefreshController.autoRefresh(200);
        register_bus();
    }

    private void configPullToRefresh() {
        mRefreshController = new RefreshController(mRefreshLayout);
        mRefreshController.setRefreshListener(new RefreshController.OnAdapterRefreshListener() {
            @Override
            public void onRefreshBegin() {
                // A pull refresh always asks for page 1 with 10 items.
                requestData(1, 10);
            }

            @Override
            public void onLoadMoreBegin(int page, int pageSize) {
                requestData(page, pageSize);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.ListEx response) {
        if (!response.needHandle(call)) return;
        // The page info from the response goes to the controller for paging; the list is then
        // shown.
        mRefreshController.onRefreshComplete(response.mobile_page());
        mLayout.switchStatus(StatusFrameLayout.Status.NORMAL);
        // A pull refresh replaces the old rows; load-more keeps them and appends.
        if (mRefreshController.isPullRefresh()) {
            mAdapter.getDataSource().clear();
        }
        mAdapter.getDataSource().addAll(response.refunds());
        mAdapter.notifyDataSetChanged();
        // call is cleared last, so requestData refuses new requests until the rows are in place.
        call = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        if (!error.needHandle(call)) return;
        // The error view is shown only for a failed pull refresh; a failed load-more keeps the
        // rows already loaded.
        if (mRefreshController.isPullRefresh()) {
            mLayout.switchStatus(StatusFrameLayout.Status.ERROR);
        }
        call = null;
        mRefreshController.onRefreshComplete(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ui_event(UIEvent.InnerMessage message){
        if (message.event_type()==17){
            // A refresh starts only when no request is pending.
            if (call == null) mRefreshController.autoRefresh(200);
        }
    }

    private void requestData(int page, int pageSize) {
        // A request is dropped while another is pending.
        if (call != null) return;
        call  = Requestor.Refund.list(page,pageSize);

    }
    /**
     * 获取内容ID
     *
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }
}
