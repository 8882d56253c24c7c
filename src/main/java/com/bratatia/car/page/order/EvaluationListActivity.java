/*
 * Shows a paged, pull-to-refresh list of comments for the id passed as "common_id". init injects
 * that id, wires the status layout, RecyclerView, adapter and RefreshController, registers on the
 * event bus and starts a refresh. The controller's callbacks call requestData, which stores the
 * pending request in the inherited call field. The bus handlers act only on responses that match
 * call, update the list or the status view, then clear call, so at most one request is in flight
 * at a time.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.Comment;
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration2;
import com.bratatia.car.page.widget.RefreshController;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.library.MultiStyleAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/evaluation/list")
public class EvaluationListActivity extends BaseActivity {

    @Autowired(name = "common_id")
    public int mCommonId;
    private MultiStyleAdapter<Comment> mAdapter;
    private GoogleStyleRefreshRecycleView mRefreshLayout;
    private RefreshController mRefreshController;
    private StatusFrameLayout mLayout;

    public static void Open(int common_id) {
        ARouter.getInstance()
                .build("/evaluation/list")
                .withInt("common_id", common_id)
                .navigation();
    }

    /**
     * Injection runs before any request, because requestData sends mCommonId.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        //1. autowired
        ARouter.getInstance().inject(this);
        //2. init views
        //2.1 root layout

        mLayout = mHelper.getView(R.id.root_view);
        // Retry reuses the same automatic refresh that init starts with. The lambda reads
        // mRefreshController only when it runs, after configPullToRefresh has set it.
        mLayout.setReTry(() -> mRefreshController.autoRefresh(200));
        //2.2 pull refresh recyclerview
        mRefreshLayout = mHelper.getView(R.id.refresh_layout);
        mRefreshLayout.getListLayout().setLayoutManager(new LinearLayoutManager(this));
        configPullToRefresh();
        //2.3 adapter
        mAdapter = new MultiStyleAdapter<>(this);
        mAdapter.setDefaultHolderId(10008);
        mRefreshLayout.getListLayout().setAdapter(mAdapter);
        mRefreshLayout.getListLayout().addItemDecoration(new DynamicItemDecoration2(this));
        //3. register bus
        register_bus();
        //4. start refresh
        mRefreshController.autoRefresh(200);
    }

    private void configPullToRefresh() {
        mRefreshController = new RefreshController(mRefreshLayout);
        mRefreshController.setRefreshListener(new RefreshController.OnAdapterRefreshListener() {
            @Override
            public void onRefreshBegin() {
                // A pull refresh always asks for page 1 with 10 items; load-more uses the page and
                // size supplied by the controller.
                requestData(1, 10);
            }

            @Override
            public void onLoadMoreBegin(int page, int size) {
                requestData(page, size);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation;
    }


    protected void requestData(int page, int size) {
        // While a request is pending, new refresh or load-more requests are dropped; both handlers
        // reset call to null.
        if (call != null)
            return;
        call = Requestor.QOrder.evaluations(this.mCommonId, page, size);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RHome.Comments responses) {
        // Events for other requests are skipped, and call stays set.
        if (!responses.needHandle(call))
            return;
        mRefreshController.onRefreshComplete(responses.mobile_page());
        List<Comment> list = responses.comments();
        mLayout.switchStatus(StatusFrameLayout.Status.NORMAL);
        // A pull refresh replaces the list and switches to EMPTY when zero comments arrive; a
        // load-more appends to the list instead.
        if (mRefreshController.isPullRefresh()) {
            mAdapter.setList(list);
            if(list.size()==0){//检测空
                mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
            }
        } else {
            mAdapter.insertList(list);
        }
        call = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error response) {
        if (!response.needHandle(call))
            return;
        // Only a failed pull refresh shows the ERROR status; a failed load-more keeps the rows
        // already shown.
        if(mRefreshController.isPullRefresh()) {
            mLayout.switchStatus(StatusFrameLayout.Status.ERROR);
        }
        call = null;
        // Passing null tells the controller that the refresh finished without page information.
        mRefreshController.onRefreshComplete(null);
    }
}
