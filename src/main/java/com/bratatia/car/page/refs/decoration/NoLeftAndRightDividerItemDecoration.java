/*
 * Keeps the parent's vertical spacing, but horizontally shares the width across mSpanCount slots
 * by adapter position, so the outer edges get no gap.
 */
package com.bratatia.car.page.refs.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NoLeftAndRightDividerItemDecoration extends DividerItemDecoration {

    public NoLeftAndRightDividerItemDecoration(Context cxt, int orientation) {
        super(cxt, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int curPos = parent.getChildAdapterPosition(view);
        if(mOrientation == VERTICAL) {
            outRect.set(0, (curPos == 0) ? mHeight : 0, 0, mHeight);
        } else {
            // setSpanCount must be called first. With width 4 and span count 2, position 0 gets
            // left 0 and right 2, and position 1 gets left 2 and right 0.
            outRect.left = mWidth * curPos / mSpanCount;
            outRect.right = mWidth * (mSpanCount - curPos - 1) / mSpanCount;
        }
    }

}
