/*
 * Adds paging to the header/footer RecyclerView: a footer holding a tip and a progress bar is
 * added at construction, and a scroll listener calls the registered OnGetMoreListener when the end
 * is reached. The caller drives the cycle by loading data in onGetMore, telling the scroll
 * listener through setIsLoader whether a load is running, hiding the footer with
 * onLoaderMoreComplete, and calling setNoMore, which clears mEnableLoaderMore so later end-of-list
 * signals do nothing.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.prilevel.library.MultiStyleAdapter;

/**
 * 描述：支持加载更多的 {@link RecyclerView}
 */
public class LoadMoreRecycleView extends HeaderFooterRecycleView {

    private OnGetMoreListener mOnGetMoreListener;

    private TextView mFooterTip;
    private View mFooterContainer;
    private ProgressBar mFooterProgress;
    private boolean mEnableLoaderMore = true;
    private boolean mNeedNoMoreTip = true;

    /**
     * Acts only while loading is enabled and a listener is set; the footer is switched to its
     * loading state before the listener is called.
     */
    private EndlessRecyclerOnScrollListener mScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore() {
            if (enableLoaderMore() && null != mOnGetMoreListener) {
                showGetMoreRefreshing();
                mOnGetMoreListener.onGetMore();
            }
        }
    };


    private void showGetMoreRefreshing() {
        if (footerViewInit()) {
            mFooterContainer.setVisibility(View.VISIBLE);
            mFooterTip.setText("加载中...");
            mFooterProgress.setVisibility(View.VISIBLE);
        }
        // Posted so the scroll runs after the current call returns, moving the list to its last
        // adapter position so the loading footer comes into view.
        post(() -> scrollToPosition(getAdapter().getItemCount() - 1));
    }

    public LoadMoreRecycleView(Context context) {
        this(context, null);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addFooterView(getContext());
    }

    public void addFooterView(Context context) {
        // Field initializers have already set the flag to true when the constructor reaches this,
        // so the footer and scroll listener are always added at construction.
        if (enableLoaderMore()) {
            addOnScrollListener(mScrollListener);
            mFooterContainer = LayoutInflater.from(context)
                    .inflate(R.layout.loader_more_layout, getFooterParent(), false);
            mFooterTip = (TextView) mFooterContainer.findViewById(R.id.pulldown_to_getmore);
            mFooterProgress = (ProgressBar) mFooterContainer.findViewById(R.id.loadingProgress);
            super.addFooterView(mFooterContainer);
            mFooterContainer.setVisibility(INVISIBLE);
        }
    }

    public void setNeedNoMoreTip(boolean needTip) {
        mNeedNoMoreTip = needTip;
    }

    /**
     * 没有更多了，不加载更多了
     */
    public void setNoMore() {
        setEnableLoadMore(false);
        // 数据不多或不需要提示时，隐藏加载更多的footer
        post(() -> {
            if (footerViewInit()) {
                mFooterContainer.setVisibility(View.VISIBLE);
                mFooterProgress.setVisibility(View.GONE);
                // Example: with 5 items the whole footer becomes GONE; with 12 items and the tip
                // wanted, the no-more text shows while the progress bar stays gone.
                if (getAdapter().getItemCount() > 8 && mNeedNoMoreTip) {
                    mFooterTip.setText(Macro.NO_MORE_TIP());
                    mFooterTip.setVisibility(View.VISIBLE);
                } else {
                    mFooterContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private boolean footerViewInit() {
        return mFooterContainer != null && mFooterTip != null && mFooterProgress != null;
    }

    public void setIsLoader(boolean isLoader) {
        mScrollListener.setIsLoading(isLoader);
    }

    public void onLoaderMoreComplete() {
        mFooterContainer.setVisibility(INVISIBLE);
    }

    public void setLoadMoreListener(OnGetMoreListener listener) {
        mOnGetMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoaderMore = enable;
    }

    public boolean enableLoaderMore() {
        return mEnableLoaderMore;
    }

    /**
     * Estimates the vertical scroll offset by assuming every row above has the first visible row's
     * height; e.g. first visible position 3, height 200 and top -50 give 3*200+50 = 650. It needs
     * a LinearLayoutManager and at least one visible item.
     */
    public int getScrolledY() {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        View itemView = manager.findViewByPosition(firstVisibleItemPosition);
        int itemHeight = itemView.getHeight();
        return itemHeight * firstVisibleItemPosition - itemView.getTop();
    }

    /**
     * Empties both the child pool of a wrapped MultiStyleAdapter and this view's own pool, so no
     * previously recycled holder is reused afterwards.
     */
    public void clearRecyclePol() {
        Adapter apt = getAdapter();
        if (apt instanceof HeaderFooterAdapter) {
            Adapter realAdapter = ((HeaderFooterAdapter) apt).getRealAdapter();
            if (null != realAdapter && realAdapter instanceof MultiStyleAdapter) {
                ((MultiStyleAdapter) realAdapter).getChildRecycledViewPool().clear();
            }
        }
        getRecycledViewPool().clear();
    }

    public interface OnGetMoreListener {
        void onGetMore();
    }
}
