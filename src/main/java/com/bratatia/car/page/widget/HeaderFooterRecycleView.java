/*
 * Routes every adapter call and every header or footer call through one lazily created
 * HeaderFooterAdapter, so headers and footers may be added before or after setAdapter. setAdapter
 * installs the caller's adapter as content and hands the wrapper to the superclass.
 * setLayoutManager swaps any grid manager for a copy whose spans allow for the two extra items.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/*
    1. support header footer view
    2. support grid layout manager
 */
public class HeaderFooterRecycleView extends BetterRecycleView {

    HeaderFooterAdapter mHeaderFooterAdapter;

    public HeaderFooterRecycleView(Context context) {
        super(context);
    }

    public HeaderFooterRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        ensureAdapter();

        mHeaderFooterAdapter.setContentAdapter(adapter);
        // Stable ids follow the content adapter. They are set before super.setAdapter, because
        // RecyclerView rejects setHasStableIds once the adapter has registered observers.
        mHeaderFooterAdapter.setHasStableIds(adapter.hasStableIds());

        super.setAdapter(mHeaderFooterAdapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            // The passed grid manager is not attached itself, so getLayoutManager returns the new
            // wrapper.
            super.setLayoutManager(new HeaderFooterGridLayoutManager(getContext(), (GridLayoutManager) layout));
        } else {
            super.setLayoutManager(layout);
        }
    }

    public ViewGroup getHeaderParent() {
        ensureAdapter();
        return mHeaderFooterAdapter.getHeaderParent();
    }

    public ViewGroup getFooterParent() {
        ensureAdapter();
        return mHeaderFooterAdapter.getFooterParent();
    }

    public void addHeaderView(View view) {
        ensureAdapter();
        mHeaderFooterAdapter.addHeader(view);
    }

    public void addFooterView(View view) {
        ensureAdapter();
        mHeaderFooterAdapter.addFooter(view);
    }

    public void removeHeaderView(View view) {
        ensureAdapter();
        mHeaderFooterAdapter.removeHeader(view);
    }

    public void removeFooterView(View view) {
        ensureAdapter();
        mHeaderFooterAdapter.removeFooter(view);
    }

    private void ensureAdapter() {
        if (mHeaderFooterAdapter == null) {
            // A null content adapter is allowed at this point; setAdapter supplies the real one
            // later.
            mHeaderFooterAdapter = new HeaderFooterAdapter(getContext(), null);
        }
    }
}
