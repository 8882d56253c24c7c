/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * edge. onMeasure measures each child at its natural size, counts rows by the same rule and sets
 * the height to rows times (child height + vertical gap), using the last child's height. onLayout
 * then places the children with the same row rule. The gaps are fixed dp values turned into pixels
 * once, in the constructor.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.util.DeviceUtil;

/**
 * 使ViewGroup中的View自动换行的定制ViewGroup--AutoViewGroup
 */
public class AutoViewGroup extends ViewGroup {


    private int mMarginHor;
    private int mMarginVer;

    public AutoViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimen();
    }


    private void initDimen() {
        // Horizontal gap between children and vertical gap per row, in pixels.
        mMarginHor = DeviceUtil.dp2px(getContext(), 16.5f);
        mMarginVer = DeviceUtil.dp2px(getContext(), 10.5f);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //先获取ViewGroup中包的子View
        final int count = getChildCount();

        //获取父View的宽度
        int parentWidth = r - l;

        int childL = 0;
        int row = 1;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int cw = childView.getMeasuredWidth();
            int ch = childView.getMeasuredHeight();
            int childR = childL + cw;
            // A child that overflows starts the next row at x = 0; with width 300, gap 20 and
            // children 120 wide, the first two sit at 0–120 and 140–260, and the third, which
            // would end at 400, moves to 0–120 on row 2.
            if (childR > parentWidth) {
                //折行显示
                row++;
                childR = cw;
            }
            // The bottom of row n is n × (height + vertical gap), so with height 40 and gap 20,
            // row 1 spans 20–60 and row 2 spans 80–120.
            int childT = (ch + mMarginVer) * row;
            childView.layout(childR - cw, childT - ch, childR, childT);
            childL = childR + mMarginHor;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //获取测量后的宽度
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int cCount = getChildCount();

        int curW = 0;
        int curRow = 1;
        int childTotalH = 0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // Each child's padding is zeroed before it is measured.
            child.setPadding(0, 0, 0, 0);
            // UNSPECIFIED lets each child take its wanted size; the parent width does not cap it.
            int cmw = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int cmh = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(cmw, cmh);

            //父View的宽度减去当前子View的宽度是否有空间
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            curW += childW + mMarginHor;

            // The running width includes each child's trailing gap, so a row counts as full once
            // width plus gap passes the parent width.
            if (curW > measureWidth) {
                //折行显示
                curW = childW + mMarginHor;
                curRow++;
            }
            // Only the last child's height is used, multiplied by the row count.
            childTotalH = (childH + mMarginVer) * curRow;
        }
        // The width is the spec's size whatever its mode.
        setMeasuredDimension(measureWidth, childTotalH);
    }

}
