/*
 * Calls onLoadMore when a downward scroll brings the end of the list into view, but only while the
 * loading flag is false. The flag starts true, and onLoadMore neither reads nor changes it.
 * Callers must call setIsLoading(false) to arm the listener and set it back to true while a load
 * runs. Otherwise onLoadMore fires again on every qualifying scroll event.
 */
package com.bratatia.car.page.widget;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean loading = true;

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (dy <= 0) return;

        RecyclerViewPositionHelper helper = RecyclerViewPositionHelper.createHelper(recyclerView);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = helper.getItemCount();
        int firstVisibleItem = helper.findFirstVisibleItemPosition();

        // Example: 20 items, 5 attached children and first visible position 15 give 15 <= 15, so
        // onLoadMore fires.
        if (!loading && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
            onLoadMore();
        }
    }

    void setIsLoading(boolean isLoading) {
        loading = isLoading;
    }

    public abstract void onLoadMore();
}
