/*
 * Keeps the tabs as MultiString items in one MultiStyleAdapter and remembers in mCurrent which one
 * carries the selected flag, so that only one tab is marked at a time. A tap reaches the adapter's
 * click listener, which looks up the item's index, moves the mark with setCurrentAnchor and then
 * tells the listener. setAnchors clears mCurrent before loading new items, so selecting index 0
 * goes through even when 0 was current before.
 */
package com.bratatia.car.page.widget.anchor;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * Horizontal strip of section ("anchor") tabs. A tap selects the tab and tells the listener its
 * index; setCurrentAnchor selects and scrolls to a tab without telling the listener.
 */
public class AnchorLayoutView extends RecyclerView {

    private MultiStyleAdapter<MultiString> mAdapter = new MultiStyleAdapter<>();
    private OnAnchorChangeListener mListener;
    /**
     * Index of the item whose selected flag is set, or -1 when none is; setCurrentAnchor clears
     * the old item through it and skips a repeat.
     */
    private int mCurrent = -1;

    public AnchorLayoutView(Context context) {
        this(context, null);
    }

    public AnchorLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(mAdapter);
        mAdapter.setOnClickListener(new MultiStyleHolder.OnActionListener<MultiString>() {
            @Override
            public void onClick(View view, MultiString item, MultiStyleAdapter adapter, Object... extras) {
                // MultiString does not override equals, so indexOf finds the tapped instance
                // itself.
                int anchor = mAdapter.getDataSource().indexOf(item);
                setCurrentAnchor(anchor);
                // Reached even when the tab was already current and setCurrentAnchor returned
                // early, so a repeat tap still reports its index.
                if (mListener != null) {
                    mListener.onAnchorChange(anchor);
                }
            }

            @Override
            public void onLongClick(View view, MultiString item, MultiStyleAdapter adapter, Object... extras) {
            }
        });
    }

    /**
     * Replaces the tabs; the first one becomes current.
     */
    public void setAnchors(List<MultiString> anchors) {
        // Without this reset, a previous current of 0 would make setCurrentAnchor(0) return early,
        // and the first new item would never be marked.
        mCurrent = -1;
        mAdapter.setList(anchors);
        setCurrentAnchor(0);
    }

    public void setAnchorChangeListener(OnAnchorChangeListener listener) {
        mListener = listener;
    }

    /**
     * An index outside the tabs (e.g. -1) is ignored.
     */
    public void setCurrentAnchor(int anchor) {
        List<MultiString> anchors = mAdapter.getDataSource();
        // An empty list has size 0, so every index returns here.
        if (anchor < 0 || anchor >= anchors.size() || anchor == mCurrent) {
            return;
        }
        // Guards against an mCurrent that no longer fits the data source.
        if (mCurrent >= 0 && mCurrent < anchors.size()) {
            anchors.get(mCurrent).setSelected(false);
            // Rebinding makes AnchorHolder redraw the text colour and underline from the changed
            // flag.
            mAdapter.notifyItemChanged(mCurrent);
        }
        anchors.get(anchor).setSelected(true);
        mAdapter.notifyItemChanged(anchor);
        mCurrent = anchor;
        smoothScrollToPosition(anchor);
    }

    public interface OnAnchorChangeListener {
        void onAnchorChange(int anchor);
    }
}
