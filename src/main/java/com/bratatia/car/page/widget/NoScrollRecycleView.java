/*
 * A RecyclerView that ignores the parent's height limit and measures itself to the full height of
 * its content.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class NoScrollRecycleView extends RecyclerView {

    public NoScrollRecycleView(Context context) {
        super(context);
    }

    public NoScrollRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 高度按全部内容展开，不在内部滚动
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The size is shifted right by 2 so it fits in the 30 bits MeasureSpec leaves for a size
        // beside its two mode bits.
        super.onMeasure(widthSpec, expandSpec);
    }
}
