package com.prilevel.library;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * A row of MultiStyleAdapter. com.prilevel.holder.H builds every holder twice through its (View)
 * constructor, first on a bare View only to read getLayoutId, so the constructor must not look up
 * children and getLayoutId must not depend on the view.
 */
public abstract class MultiStyleHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    protected Activity mActivity;

    protected Fragment mFragment;

    public MultiStyleHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public abstract int getLayoutId();

    /**
     * Resets the row before it is bound again in full (not for a payload bind).
     */
    public abstract void clearView();

    public abstract void renderView(MultiStyleAdapter adapter, T t, List<Object> payloads, OnActionListener<T> listener);

    public void onViewRecycled() {
    }

    /**
     * A row that answers true keeps its view state (e.g. a nested list's scroll position) when it is
     * recycled and gets it back when its item is bound again.
     */
    public boolean shouldSaveViewState() {
        return false;
    }

    /**
     * The owner of the list; the adapter passes its own, screens that build a holder through H pass
     * theirs.
     */
    public void setActivityOrFragment(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public View getContentView() {
        return itemView;
    }

    public Context getContext() {
        return mContext;
    }

    protected int getPosByObject(MultiStyleAdapter adapter, Object item) {
        return adapter.getDataSource().indexOf(item);
    }

    /**
     * Row events for the screen. extras are what each holder adds, in an order the screen knows.
     */
    public interface OnActionListener<T> {
        void onClick(View view, T t, MultiStyleAdapter adapter, Object... extras);

        void onLongClick(View view, T t, MultiStyleAdapter adapter, Object... extras);
    }
}
