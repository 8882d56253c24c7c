/*
 * Puts the same fixed pixel offsets around every item, except adapter position 0 of a
 * HeaderFooterRecycleView, which gets none.
 */
package com.bratatia.car.page.refs.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.car.page.widget.HeaderFooterRecycleView;

public class SimpleDecoration extends RecyclerView.ItemDecoration {

    private int top = 0;
    private int left = 0;
    private int right = 0;
    private int bottom = 0;

    /**
     * Uses horizontal for left and right and vertical for top and bottom, so neighbours in a
     * vertical list end up 2 * vertical apart.
     */
    public SimpleDecoration(int horizontal, int vertical) {
        super();

        this.top = vertical;
        this.left = horizontal;
        this.right = horizontal;
        this.bottom = vertical;
    }

    public SimpleDecoration(int left, int top, int right, int bottom) {
        super();
        this.left =  left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int curPos = parent.getChildAdapterPosition(view);
        // Returning early leaves position 0 with zero offsets.
        if (parent instanceof HeaderFooterRecycleView && curPos == 0) {
            return;
        }

        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = top;
    }

}
