/*
 * Shows a paged ranking list that is requested through Requestor.Friend.rank_list and answered by
 * EventBus events. init sets up a status frame, a pull-to-refresh list driven by a
 * RefreshController and a FriendAdapter, registers the handlers, then starts a first refresh. Both
 * refresh and load-more go through requestData, which keeps the pending request in call so that
 * only one runs at a time. Both response handlers clear call when they finish. A pull refresh
 * replaces the list and may show the empty or error state, while a load-more appends rows and
 * leaves the status alone on failure.
 */
package com.bratatia.car.page.friend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration2;
import com.bratatia.car.page.widget.RefreshController;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.retype.RetTypes;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(extras = 10000, path = "/rank/list")
public class RankActivity extends BaseActivity {
    private RefreshController mRefreshController;
    private GoogleStyleRefreshRecycleView mRefreshLayout;
    private FriendAdapter mAdapter;
    private StatusFrameLayout mLayout;

    public static void Open() {
        ARouter.getInstance().build("/rank/list")
                .navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        //1 status frame layout
        mLayout = mHelper.getView(R.id.root_view);
        // Retry reuses the refresh controller, so it takes the same pull-refresh path as the first
        // load; the controller is assigned in configPullToRefresh before init returns.
        mLayout.setReTry(() -> mRefreshController.autoRefresh(200));

        //2 pull to refresh
        mRefreshLayout = mHelper.getView(R.id.mCoinHistoryList);
        mRefreshLayout.getListLayout().setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout.getListLayout().addItemDecoration(new DynamicItemDecoration2(this));
        // Must run after mRefreshLayout is assigned, because the controller is built around it,
        // and before the autoRefresh call at the end of init.
        configPullToRefresh();

        mAdapter = new FriendAdapter(this);
        mAdapter.setDefaultHolderId(10015);
        mRefreshLayout.getListLayout().setAdapter(mAdapter);

        // Called before the first request goes out, so the @Subscribe handlers below are in place
        // when its response arrives.
        register_bus();
        mRefreshController.autoRefresh(200);
    }

    private void configPullToRefresh() {
        mRefreshController = new RefreshController(mRefreshLayout);
        mRefreshController.setRefreshListener(new RefreshController.OnAdapterRefreshListener() {
            @Override
            public void onRefreshBegin() {
                // A pull refresh always restarts at page 1 with 10 items per page.
                requestData(1, 10);
            }

            @Override
            public void onLoadMoreBegin(int pageNo, int pageSize) {
                requestData(pageNo, pageSize);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    //----------------------------------------------------------------------------------------------
    // A request part
    //----------------------------------------------------------------------------------------------
    protected void requestData(int page, int count) {
        // A new request is dropped while one is pending. Because call only returns to null in the
        // response handlers, a refresh started during a load-more is ignored, not queued.
        if (call != null) return;
        call = Requestor.Friend.rank_list(page, count);
    }

    //----------------------------------------------------------------------------------------------
    // C response part
    //----------------------------------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Friend.RankList result) {
        // The response's paging data reaches the controller before the isPullRefresh branch below.
        mRefreshController.onRefreshComplete(result.mobile_page());
        List<FriendModel.TopList> list = result.top_list();

        // The status is set to NORMAL first and only becomes EMPTY when a pull refresh returns no
        // rows; an empty load-more page keeps the current list.
        mLayout.switchStatus(StatusFrameLayout.Status.NORMAL);
        if (mRefreshController.isPullRefresh()) {
            mAdapter.setData(result.mem_desc());
            mAdapter.setList(list);
            if (list.size() == 0) {
                mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
            }
        } else {
            mAdapter.add(result.mem_desc());
            mAdapter.insertList(list);
        }
        call = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error error) {
        // If needHandle rejects this error for the pending call, nothing changes and call stays
        // set.
        if (!error.needHandle(call)) return;

        // Only a pull refresh changes the status: code 10809 shows EMPTY and any other code shows
        // ERROR. A failed load-more keeps the rows already loaded.
        if (mRefreshController.isPullRefresh()) {
            if (10809 == error.getCode()) {
                mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
            } else {
                mLayout.switchStatus(StatusFrameLayout.Status.ERROR);
            }
        }
        call = null;
    }

    @Override
    protected void onDestroy() {
        mAdapter.onDestory();
        super.onDestroy();
    }
}
