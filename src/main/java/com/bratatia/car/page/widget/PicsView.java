/*
 * Shows images in a three-column grid of square cells with 8dp gaps, using at most as many images
 * as it has child ImageViews. bindImages stores the URL list and loads each URL or local file path
 * into the child at the same index. onMeasure and onLayout then size and place the visible
 * children from that list's length, and clearImages hides every child. It never adds children
 * itself, so the ImageViews must already be present, and every child is cast to ImageView.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.base.image.ImageUtil;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;

import java.io.File;
import java.util.List;

public class PicsView extends ViewGroup {

    private int mGap;
    private List<String> mUrls;

    public PicsView(Context context) {
        this(context, null, 0);
    }

    public PicsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mGap = DeviceUtil.dp2px(getContext(), 8.0F);
    }

    /**
     * 动态绑定集合中的数据到ImageView中
     *
     * @param urlList  图片url集合
     * @param isLocal  是否为本地文件路径
     * @param listener 图片点击事件监听
     */
    public void bindImages(List<String> urlList, boolean isLocal, PicsView.OnClickListener listener) {
        if (urlList == null) {
            return;
        }
        mUrls = urlList;
        int childCount = getChildCount();
        int urlSize = mUrls.size();
        // Only the first min(URLs, children) pairs are bound; e.g. 5 URLs and 9 children bind
        // children 0 to 4, while children 5 to 8 keep their earlier visibility.
        int min = Math.min(urlSize, childCount);
        for (int i = 0; i < min; i++) {
            ImageView child = (ImageView) getChildAt(i);
            if (listener != null) {
                final int index = i;
                // The index is copied into a final local so each lambda reports its own position.
                child.setOnClickListener(v -> listener.onClick(index));
            }
            String url = mUrls.get(i);
            if (isLocal) {
                ImageUtil.setCropSquareImage(getContext(), null, null, child, Uri.fromFile(new File(url)));
            } else {
                ImageUtil.setCropSquareImage(getContext(), null, null, child, url, R.drawable.global_gray_bg);
            }
            if (min <= childCount) {
                child.setVisibility(i < min ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void clearImages() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView child = (ImageView) getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no URLs the height is forced to exactly 0 and no child is measured.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        if (mUrls != null && !mUrls.isEmpty()) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Three columns share the width minus two gaps; e.g. width 1000 and gap 20 give
            // children 320 wide, and 5 URLs give 2 rows and a height of 2*320+20 = 660.
            int childwidth = (width - mGap * 2) / 3;
            int rows = getRowCount();
            int height = childwidth * rows + mGap * (rows - 1);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                boolean isVisible = child.getVisibility() == VISIBLE;
                int widthSpec = MeasureSpec.makeMeasureSpec(isVisible ? childwidth : 0, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(isVisible ? childwidth : 0, MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getRowCount() {
        int size = mUrls.size();
        // Ceiling of size/3: 3 URLs give 1 row, 4 give 2.
        return (size / 3) + (size % 3 == 0 ? 0 : 1);
    }

    private Point getChildRowAndCol(int index) {
        // x is the column and y the row, and the row expression equals index/3; e.g. index 4 gives
        // column 1 and row ceil(5/3)-1 = 1.
        return new Point(index % 3, ((index + 1) / 3 + ((index + 1) % 3 == 0 ? 0 : 1)) - 1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean isVisible = child.getVisibility() == VISIBLE;
            if (isVisible) {
                Point point = getChildRowAndCol(i);
                int width = child.getMeasuredWidth();
                // Each child uses its measured width for both sides, so cells stay square and are
                // offset from the top-left corner in whole steps of cell plus gap.
                int left = point.x * (width + mGap);
                int top = point.y * (width + mGap);
                child.layout(left, top, left + width, top + width);
            }
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }

}
