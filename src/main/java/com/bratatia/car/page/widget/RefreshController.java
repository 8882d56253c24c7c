/*
 * Drives paging for a GoogleStyleRefreshRecycleView: a pull refresh resets to page 1 and calls the
 * listener's onRefreshBegin, and a load-more calls onLoadMoreBegin with the current page and a
 * size of 10. mIsRefreshing blocks new requests until one of the onRefreshComplete methods runs,
 * so callers must call one after each request ends. Neither request runs before setRefreshListener
 * sets a listener.
 */
package com.bratatia.car.page.widget;

import com.bratatia.car.model.MobilePage;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.page.widget.refresh.OnRefreshListener;

public class RefreshController {
    private static final int NUM_IN_ONE_PAGE = 10;

    // 当前下拉刷新到第几页
    private int mCurPage = 1;
    // 分页加载控制标志
    private boolean mIsRefreshing = false;

    private GoogleStyleRefreshRecycleView mRefreshLayout;

    /**
     * True when the last request began as a pull refresh, false when it was a load-more; read
     * through isPullRefresh.
     */
    private boolean mDirection = true;
    private OnAdapterRefreshListener mRefreshListener;

    public RefreshController(GoogleStyleRefreshRecycleView refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public void setNoMore() {
        mRefreshLayout.getListLayout().setNoMore();
    }

    public void setNeedNoMoreTip(boolean needTips) {
        mRefreshLayout.getListLayout().setNeedNoMoreTip(needTips);
    }

    public void setRefreshListener(OnAdapterRefreshListener listener) {
        mRefreshListener = listener;
        mRefreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefreshBegin() {
                initRefresh();
            }

            @Override
            public void onLoadMoreBegin() {
                autoLoadMore();
            }
        });
    }

    public void onRefreshComplete(MobilePage page) {
        // A page that has more data advances mCurPage, so after the first refresh the next
        // load-more asks for page 2; load-more is enabled only when that first page returns. A
        // null page or one without more data marks the list as ended.
        if (page != null && page.has_more()) {
            if (mCurPage == 1) {
                mRefreshLayout.getListLayout().setEnableLoadMore(true);
            }
            mCurPage++;
        } else {
            setNoMore();
        }
        onRefreshComplete();
    }

    /** Ends the refresh or load-more, leaving paging as it is. */
    public void onRefreshComplete() {
        mRefreshLayout.getListLayout().setIsLoader(false);
        mRefreshLayout.onRefreshComplete();
        mIsRefreshing = false;
    }

    // advances past the first page if still on it
    public void pagePlugPlug() {
        if (mCurPage == 1) {
            mCurPage++;
        }
    }

    public void initPage() { mCurPage = 1;}

    public void autoRefresh(int duration) {
        mRefreshLayout.autoRefresh(duration);
    }

    /**
     * 下拉刷新
     */
    public void initRefresh() {
        if (mIsRefreshing || mRefreshListener == null) {
            return;
        }

        mIsRefreshing = true;
        mDirection = true;
        mCurPage = 1;
        mRefreshLayout.getListLayout().setIsLoader(true);
        mRefreshListener.onRefreshBegin();
    }

    /**
     * Clears the busy flag without waiting for a request to finish, returns to page 1 and turns
     * load-more back on.
     */
    public void reset() {
        mIsRefreshing = false;
        mRefreshLayout.getListLayout().setIsLoader(false);
        initPage();
        setEnableLoadMore(true);
    }


    public void autoLoadMore() {
        if (mIsRefreshing || null == mRefreshListener) {
            return;
        }
        // Unlike initRefresh, the page is kept, so the listener gets the page advanced by
        // onRefreshComplete.
        mDirection = false;
        mIsRefreshing = true;
        mRefreshLayout.getListLayout().setIsLoader(true);
        mRefreshListener.onLoadMoreBegin(mCurPage, NUM_IN_ONE_PAGE);
    }

    private void setEnableLoadMore(boolean state) {
        mRefreshLayout.getListLayout().setEnableLoadMore(state);
    }

    public boolean isPullRefresh() {
        return mDirection;
    }


    public interface OnAdapterRefreshListener {
        void onRefreshBegin();

        void onLoadMoreBegin(int page, int num);
    }
}
