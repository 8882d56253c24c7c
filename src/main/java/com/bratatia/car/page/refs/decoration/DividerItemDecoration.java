/*
 * Gives each RecyclerView item a fixed gap. In vertical mode every item gets a bottom gap and the
 * first item also gets a top gap. In horizontal mode each side gets half the width, so neighbours
 * end up one full width apart. Both gaps start at 1dp and setSpace replaces them.
 */
package com.bratatia.car.page.refs.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.base.util.DeviceUtil;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    int mWidth;
    int mHeight;
    /**
     * Holds HORIZONTAL or VERTICAL, because setOrientation throws for any other value.
     */
    int mOrientation;
    int mSpanCount;

    /**
     * This class's getItemOffsets never reads the span count; only subclasses use it.
     */
    public void setSpanCount(int spanCount){
        mSpanCount = spanCount;
    }

    public DividerItemDecoration(Context cxt,int orientation){
        setOrientation(orientation);
        mWidth = DeviceUtil.dp2px(cxt, 1);
        mHeight = DeviceUtil.dp2px(cxt, 1);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int curPos = parent.getChildAdapterPosition(view);
        if(mOrientation == VERTICAL) {
            // With a 3px height, item 0 gets top 3 and bottom 3, and item 1 gets top 0 and bottom
            // 3.
            outRect.set(0, (curPos == 0) ? mHeight : 0, 0, mHeight);
        } else {
            // Integer halving means an odd width such as 3 gives 1 per side, so neighbours end up
            // 2 apart.
            outRect.left = mWidth / 2;
            outRect.right = mWidth / 2;
        }
    }

    public void setSpace(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
