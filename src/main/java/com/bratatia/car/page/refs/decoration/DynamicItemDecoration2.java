/*
 * Spaces and draws dividers for a mixed list whose item kinds are told apart by view holder class
 * or by view type number. getItemOffsets reserves room around each item, and onDraw paints a
 * divider bar into the bottom part of that room, so both must pick the same items and skip the
 * same last positions. The first position of a HeaderFooterRecycleView and the header and footer
 * view types get neither offsets nor dividers. Grid layouts follow a larger set of spacing rules
 * than other layout managers.
 */
package com.bratatia.car.page.refs.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.page.friend.RankingHolder;
import com.bratatia.car.page.holder.BonusRateHolder;
import com.bratatia.car.page.holder.BonusSpinnerHolder;
import com.bratatia.car.page.holder.SuggestHolder;
import com.bratatia.car.page.holder.blocks.BonusHolder;
import com.bratatia.car.page.holder.blocks.DynamicHeightImageHolder;
import com.bratatia.car.page.holder.blocks.FlowLayoutHolder;
import com.bratatia.car.page.holder.blocks.GoodsSelTipHolder;
import com.bratatia.car.page.holder.blocks.LimitTimeHolder;
import com.bratatia.car.page.holder.blocks.ScannerHolder;
import com.bratatia.car.page.holder.blocks.StoreDividerHolder;
import com.bratatia.car.page.widget.HeaderFooterRecycleView;

public class DynamicItemDecoration2 extends RecyclerView.ItemDecoration {

    /**
     * Thickness of each painted divider and of the bottom gap reserved for it.
     */
    private int mDividerHeight;
    private int mColorDivider, mColorWhite;
    /**
     * Width of the white strip painted left of the divider colour, giving the 16dp left margin.
     */
    private int mSpaceLeft;
    private int mGoodsHolderSpace;
    /**
     * The 1.5dp gutter between DynamicHeightImageHolder grid cells.
     */
    private int mDividerHeightThick;
    /**
     * The 10dp gap above flow-layout and store-divider items and below goods-selection tips.
     */
    private int mWordsBottomSpace;

    /**
     * Scratch rect reused for every child; drawBottomDividerWithMargin reads whatever it last
     * held, so it must be filled right before each draw.
     */
    private Rect mBounds = new Rect();
    private Paint mPaint = new Paint();

    public DynamicItemDecoration2(Context context) {
        mDividerHeight = (int) context.getResources().getDimension(R.dimen.xm_primary_divider_height);
        mColorDivider = context.getResources().getColor(R.color.divider_line_color);
        mColorWhite = context.getResources().getColor(R.color.primary_white);
        mGoodsHolderSpace = (int) context.getResources().getDimension(R.dimen.primary_divider_thick);
        mDividerHeightThick = DeviceUtil.dp2px(context, 1.5f);
        mSpaceLeft = DeviceUtil.dp2px(context, 16);
        mWordsBottomSpace = DeviceUtil.dp2px(context, 10);
        // drawBottomDividerWithMargin overwrites this colour on every call.
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter.getItemCount();
        // Walks only the attached children and maps each one back to its adapter position.
        for (int index = 0; index < parent.getChildCount(); index++) {
            final View view = parent.getChildAt(index);
            int i = parent.getChildAdapterPosition(view);
            // A negative value is RecyclerView.NO_POSITION, so there is no adapter item to look
            // up.
            if (i < 0) {
                continue;
            }
            int viewType = adapter.getItemViewType(i);

            if (parent instanceof HeaderFooterRecycleView && i == 0) {
                continue;
            }

            // -1 and -2 are the header and footer view types
            if (viewType == -1 || viewType == -2) {
                continue;
            }

            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder == null) {
                continue;
            }
            // Each branch ends with continue, so a child gets at most one divider; the view-type
            // check wins over the holder-class checks below.
            if (compareBottomDividerMargin16(viewType)) {
                // Skips position itemCount - 2, the last item before the footer, which
                // getItemOffsets also gives a zero bottom offset.
                if (lastItemForHeaderFooter(i, itemCount)) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(view, mBounds);
                drawBottomDividerWithMargin(c, mSpaceLeft);
                continue;
            }
            if (compareDividerNoMargin(holder)) {
                // Skips the final position; with itemCount 10, position 9 gets no divider.
                if (lastItemForNormal(i, itemCount)) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(view, mBounds);
                drawBottomDividerWithMargin(c, 0);
                continue;
            }
            // Same 16dp-margin divider as the view-type case, but the last skipped position is
            // itemCount - 1.
            if (holder instanceof BonusRateHolder) {
                if (lastItemForNormal(i, itemCount)) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(view, mBounds);
                drawBottomDividerWithMargin(c, mSpaceLeft);
                continue;
            }

        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int curPos = parent.getChildAdapterPosition(view);

        // Returning leaves the offsets at zero.
        if (curPos < 0) {
            return;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        int viewType = adapter.getItemViewType(curPos);
        int itemCount = adapter.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        if (parent instanceof HeaderFooterRecycleView && curPos == 0) {
            return;
        }
        // -1 and -2 are the header and footer view types
        if (viewType == -1 || viewType == -2) {
            return;
        }

        // Only the first matching branch applies; here the holder-class checks run before the
        // view-type check, the reverse of onDraw.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            // spanIndex is the column within the row and groupIndex is the row number.
            int spanIndex = spanSizeLookup.getSpanIndex(curPos, spanCount);
            int groupIndex = spanSizeLookup.getSpanGroupIndex(curPos, spanCount);

            if (spanCount == 0) {
                return;
            }
            if (holder instanceof BonusHolder) {
                outRect.top = DeviceUtil.dp2px(parent.getContext(),7);
            }else if (holder instanceof LimitTimeHolder) {
                // No bottom gap at itemCount - 2, the item just before the footer.
                outRect.bottom = lastItemForHeaderFooter(curPos, itemCount) ? 0 : mDividerHeight;
            }
            else if (holder instanceof DynamicHeightImageHolder) {
                // Splits the gutter so every cell gives up the same width. With a 4px gutter and
                // spanCount 2, span 0 gets left 0 and right 2, and span 1 gets left 2 and right 0,
                // so the cells sit 4px apart.
                outRect.left = spanIndex * mDividerHeightThick / spanCount;
                outRect.right = (spanCount - spanIndex - 1) * mDividerHeightThick / spanCount;
                // Rows at group index 1 get no top gutter; every other row, including row 0, does.
                if (groupIndex != 1) {
                    outRect.top = mDividerHeightThick;
                }
            } else if (holder instanceof FlowLayoutHolder) {
                // Only position 1, the first item after the header, gets the top gap.
                if (firstItemForHeaderFooter(curPos)) {
                    outRect.top = mWordsBottomSpace;
                }
            } else if (compareBottomDividerMargin16(viewType)) {
                outRect.bottom = lastItemForHeaderFooter(curPos, itemCount) ? 0 : mDividerHeight;
            } else if (holder instanceof StoreDividerHolder) {
                outRect.top = mWordsBottomSpace;
            } else if (holder instanceof GoodsSelTipHolder) {
                outRect.bottom = mWordsBottomSpace;
            }  else if (holder instanceof ScannerHolder) {
                outRect.bottom = mDividerHeight;
            }

        } else {
            // Outside a grid, ranking items get left, right and top space but no bottom, so
            // consecutive items are one top gap apart.
            if (holder instanceof RankingHolder) {
                outRect.left = mGoodsHolderSpace;
                outRect.right = mGoodsHolderSpace;
                outRect.top = mGoodsHolderSpace;
            } else if (compareDividerNoMargin(holder)) {
                outRect.bottom = mDividerHeight;
            } else if (compareBottomDividerMargin16(viewType)) {
                outRect.bottom = lastItemForHeaderFooter(curPos, itemCount) ? 0 : mDividerHeight;
            } else if (holder instanceof BonusRateHolder) {
                outRect.bottom = lastItemForNormal(curPos, itemCount) ? 0 : mDividerHeight;
            }
        }
    }

    /**
     * Paints white over the first spaceLeft pixels and the divider colour over the rest, both in
     * the bottom mDividerHeight pixels of mBounds; spaceLeft 0 gives a full-width line.
     */
    private void drawBottomDividerWithMargin(Canvas c, int spaceLeft) {
        mPaint.setColor(mColorWhite);
        c.drawRect(mBounds.left, mBounds.bottom - mDividerHeight, mBounds.left + spaceLeft, mBounds.bottom, mPaint);
        mPaint.setColor(mColorDivider);
        c.drawRect(mBounds.left + spaceLeft, mBounds.bottom - mDividerHeight, mBounds.right, mBounds.bottom, mPaint);
    }

    /**
     * Holder classes that get a full-width divider.
     */
    private boolean compareDividerNoMargin(RecyclerView.ViewHolder holder) {
        return holder instanceof BonusSpinnerHolder || holder instanceof SuggestHolder;
    }

    // View types whose bottom divider is drawn with a 16dp left margin
    private boolean compareBottomDividerMargin16(int viewType) {
        return viewType == 10026
                || viewType == 10014
                || viewType == 10008;
    }

    /**
     * True only at position 1.
     */
    private boolean firstItemForHeaderFooter(int curPosition) {
        return (curPosition - 1) == 0;
    }

    /**
     * True at itemCount - 2; with a header, 8 items and a footer (itemCount 10), this is position
     * 8, the last content item.
     */
    private boolean lastItemForHeaderFooter(int curPosition, int itemCount) {
        return (curPosition + 2) == itemCount;
    }

    /**
     * True at itemCount - 1, the final adapter position.
     */
    private boolean lastItemForNormal(int curPosition, int itemCount) {
        return (curPosition + 1) == itemCount;
    }
}
