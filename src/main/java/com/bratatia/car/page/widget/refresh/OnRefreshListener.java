package com.bratatia.car.page.widget.refresh;

/**
 * Callbacks of {@link GoogleStyleRefreshRecycleView}: a pull (or autoRefresh) and the list reaching
 * its end.
 */
public interface OnRefreshListener {
    void onRefreshBegin();

    void onLoadMoreBegin();
}
