package com.bratatia.base.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;

import retrofit2.Call;

/**
 * A page: initView runs on the inflated layout, init runs once that view exists and the page is
 * shown to the user (a pager's later tabs load when they are selected). Answers come on the
 * EventBus once register_bus was called; the page leaves the bus when it is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    public final String TAG = getClass().getSimpleName();

    protected ViewHelper mHelper;

    protected Call mCall;

    protected boolean mIsDataLoaded;

    /**
     * Follows setUserVisibleHint.
     */
    protected boolean mIsVisible = true;

    private View mRootView;

    private boolean mViewReady;

    private boolean mInited;

    private Bundle mSavedState;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void init(Bundle savedInstanceState);

    /**
     * false keeps the layout (and what init put in it) when the page's view is destroyed, and
     * shows it again next time.
     */
    protected boolean isNeedRecycled() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView != null && !isNeedRecycled()) {
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mHelper = new ViewHelper(this, mRootView);
        mInited = false;
        initView(savedInstanceState);
        mViewReady = true;
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSavedState = savedInstanceState;
        tryInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        tryInit();
    }

    private void tryInit() {
        if (mViewReady && !mInited && getUserVisibleHint()) {
            mInited = true;
            init(mSavedState);
        }
    }

    /**
     * Back pressed while this page is shown: child pages get it first, then this page's own back
     * stack entry is popped. true: handled.
     */
    public boolean onBackPressed() {
        if (BackHandlerHelper.handleBackPress(this)) return true;
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    protected void register_bus() {
        EventBusUtil.register(this);
    }

    /**
     * Posts on the EventBus; may be called from any thread.
     */
    public <T> void post_event(T event) {
        EventBusUtil.post(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isNeedRecycled()) {
            if (mHelper != null) mHelper.onDestroy();
            mRootView = null;
            mViewReady = false;
            mInited = false;
        }
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        if (mHelper != null) mHelper.onDestroy();
        super.onDestroy();
    }
}
