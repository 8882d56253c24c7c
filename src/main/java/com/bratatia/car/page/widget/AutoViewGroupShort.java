/*
 * Lays children out in wrapping rows like AutoViewGroup, but measures itself as one row high and
 * reports through an optional ImageView whether anything wrapped. onLayout places the children row
 * by row and records whether any child moved to a new row. It then shows the image if one did and
 * makes it invisible, keeping its space, if none did. setImageView must be called before layout
 * for the image to follow this; without it the wrap result is dropped.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.base.util.DeviceUtil;

/**
 * 使ViewGroup中的View自动换行的定制ViewGroup这里显示不超过一行
 */
public class AutoViewGroupShort extends ViewGroup {


    private int mMarginHor;
    private int mMarginVer;

    /**
     * External image switched by hasRowMore; this view does not add it as a child.
     */
    private ImageView mIvForward;

    public AutoViewGroupShort(Context context) {
        this(context, null);
    }

    public AutoViewGroupShort(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoViewGroupShort(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimen();
    }


    private void initDimen() {
        mMarginHor = DeviceUtil.dp2px(getContext(), 16.5f);
        mMarginVer = DeviceUtil.dp2px(getContext(), 10.5f);
    }

    public void setImageView(ImageView ivForward) {
        this.mIvForward = ivForward;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //先获取ViewGroup中包的子View
        final int count = getChildCount();

        //获取父View的宽度
        int parentWidth = r - l;

        int childL = 0;
        int row = 1;
        // Set once any child starts a second or later row.
        boolean hasForward = false;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int cw = childView.getMeasuredWidth();
            int ch = childView.getMeasuredHeight();
            int childR = childL + cw;
            // Same row rule as AutoViewGroup: an overflowing child restarts at x = 0 on the next
            // row.
            if (childR > parentWidth) {
                //折行显示
                row++;
                childR = cw;
                hasForward=true;
            }
            int childT = (ch + mMarginVer) * row;
            childView.layout(childR - cw, childT - ch, childR, childT);
            childL = childR + mMarginHor;

        }
        // Runs on every layout pass, so the image follows the current children and width.
        hasRowMore(hasForward);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //获取测量后的宽度
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int cCount = getChildCount();

        int curW = 0;
        // curRow is not changed in the loop, so the measured height stays (last child's height +
        // vertical gap) × 1.
        int curRow = 1;
        int childTotalH = 0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            child.setPadding(0, 0, 0, 0);
            int cmw = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int cmh = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(cmw, cmh);

            //父View的宽度减去当前子View的宽度是否有空间
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            curW += childW + mMarginHor;

            // On overflow the running width restarts from the child's width without its gap; this
            // changes only curW, not the height.
            if (curW > measureWidth) {
                //折行显示
                curW = childW;
            }
            childTotalH = (childH + mMarginVer) * curRow;
        }
        setMeasuredDimension(measureWidth, childTotalH);
    }

    private void hasRowMore(boolean has) {
        // With no image set there is nothing to update.
        if(mIvForward==null){
            return;
        }
        if(has){
            mIvForward.setVisibility(VISIBLE);
        }else {
            mIvForward.setVisibility(INVISIBLE);
        }
    }
}
