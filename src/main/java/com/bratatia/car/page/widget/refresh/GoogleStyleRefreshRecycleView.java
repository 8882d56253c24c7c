/*
 * Wraps a LoadMoreRecycleView that it builds itself as its only child, and routes both the pull
 * gesture and the list's load-more callback to one OnRefreshListener. Each forwarding lambda reads
 * the listener field when it fires, so setRefreshListener may come after construction. Either kind
 * of load ends with onRefreshComplete, which resets both indicators.
 */
package com.bratatia.car.page.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bratatia.car.R;
import com.bratatia.car.page.widget.LoadMoreRecycleView;

/**
 * Google style (SwipeRefreshLayout spinner) pull-to-refresh around a {@link LoadMoreRecycleView}.
 * The list is created here; callers reach it through getListLayout.
 */
public class GoogleStyleRefreshRecycleView extends SwipeRefreshLayout {

    private LoadMoreRecycleView mListLayout;
    private com.bratatia.car.page.widget.refresh.OnRefreshListener mRefreshListener;

    public GoogleStyleRefreshRecycleView(Context context) {
        this(context, null);
    }

    public GoogleStyleRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code rather than from attributes; MATCH_PARENT makes it fill the refresh
        // layout.
        mListLayout = new LoadMoreRecycleView(context);
        mListLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mListLayout);
        setColorSchemeResources(R.color.colorAccent);
        setOnRefreshListener(() -> {
            if (mRefreshListener != null) {
                mRefreshListener.onRefreshBegin();
            }
        });
        mListLayout.setLoadMoreListener(() -> {
            if (mRefreshListener != null) {
                mRefreshListener.onLoadMoreBegin();
            }
        });
    }

    public LoadMoreRecycleView getListLayout() {
        return mListLayout;
    }

    public void setRefreshListener(com.bratatia.car.page.widget.refresh.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Stops the pull spinner and hides the load-more footer.
     */
    public void onRefreshComplete() {
        // Both are reset because the caller need not know whether a pull or load-more started the
        // request.
        setRefreshing(false);
        mListLayout.onLoaderMoreComplete();
    }

    /**
     * Shows the spinner, then starts a refresh after delayMs as if the user had pulled.
     */
    public void autoRefresh(int delayMs) {
        // Setting refreshing from code does not fire SwipeRefreshLayout's own listener, so
        // onRefreshBegin is called directly.
        postDelayed(() -> {
            setRefreshing(true);
            if (mRefreshListener != null) {
                mRefreshListener.onRefreshBegin();
            }
        }, delayMs);
    }

    public void setEnableRefresh(boolean refresh, boolean loadMore) {
        // Disabling the SwipeRefreshLayout turns off the pull gesture only; load-more is switched
        // separately on the list.
        setEnabled(refresh);
        mListLayout.setEnableLoadMore(loadMore);
    }
}
