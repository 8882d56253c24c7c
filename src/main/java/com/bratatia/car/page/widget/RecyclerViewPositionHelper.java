package com.bratatia.car.page.widget;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Position look-ups that work with any layout manager, found from the laid-out children.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView mRecyclerView;
    private final RecyclerView.LayoutManager mLayoutManager;

    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mLayoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * The number of items of the adapter, 0 without a layout manager.
     */
    public int getItemCount() {
        return mLayoutManager == null ? 0 : mLayoutManager.getItemCount();
    }

    /**
     * The adapter position of the first child that is at least partly on screen, or
     * RecyclerView.NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        if (mLayoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        OrientationHelper helper = mLayoutManager.canScrollVertically()
                ? OrientationHelper.createVerticalHelper(mLayoutManager)
                : OrientationHelper.createHorizontalHelper(mLayoutManager);
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
            View child = mLayoutManager.getChildAt(i);
            if (helper.getDecoratedStart(child) < end && helper.getDecoratedEnd(child) > start) {
                return mRecyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
