package com.bratatia.car.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bratatia.car.R;

/**
 * Root of the list screens: shows its own children for NORMAL, and a covering loading / empty /
 * error view for the other states. It starts in LOADING, so a screen shows the spinner until its
 * first answer switches the status. Tapping the error view shows loading again and runs the retry.
 */
public class StatusFrameLayout extends FrameLayout {

    public enum Status {
        LOADING, NORMAL, EMPTY, ERROR
    }

    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private Status mStatus = Status.LOADING;
    private Runnable mReTry;

    public StatusFrameLayout(Context context) {
        this(context, null);
    }

    public StatusFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The status views are added after the children of the layout, so they draw on top of them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initStatusViews();
    }

    private void initStatusViews() {
        if (mLoadingView != null) {
            return;
        }
        View statusLayout = LayoutInflater.from(getContext()).inflate(R.layout.status_frame_layout, this, false);
        addView(statusLayout);
        mLoadingView = statusLayout.findViewById(R.id.status_loading);
        mEmptyView = statusLayout.findViewById(R.id.status_empty);
        mErrorView = statusLayout.findViewById(R.id.status_error);
        mErrorView.setOnClickListener(v -> {
            if (mReTry != null) {
                switchStatus(Status.LOADING);
                mReTry.run();
            }
        });
        showStatus();
    }

    public void setReTry(Runnable reTry) {
        mReTry = reTry;
    }

    public void switchStatus(Status status) {
        mStatus = status;
        initStatusViews();
        showStatus();
    }

    private void showStatus() {
        mLoadingView.setVisibility(mStatus == Status.LOADING ? VISIBLE : GONE);
        mEmptyView.setVisibility(mStatus == Status.EMPTY ? VISIBLE : GONE);
        mErrorView.setVisibility(mStatus == Status.ERROR ? VISIBLE : GONE);
    }
}
