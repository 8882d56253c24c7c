package com.bratatia.car.page.article.upload.other;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager for the article editor, whose list changes through batched updates and
 * drags: a layout pass that finds the adapter out of step with the last notification is skipped
 * instead of crashing; the next notification lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException inconsistent) {
            // "Inconsistency detected": the adapter changed without a matching notification.
        }
    }
}
