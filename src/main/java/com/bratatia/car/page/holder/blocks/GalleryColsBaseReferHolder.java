/*
 * Shows a block's child items in a grid instead of a scrolling row, by overriding the hooks that
 * the base gallery holder's renderView calls. The base holder still builds the nested adapter and
 * repository. Here the layout manager is a reused grid, snapping is turned off, and spacing uses a
 * decoration without left and right dividers. The holder_grid layout is used.
 */
package com.bratatia.car.page.holder.blocks;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockUtils;
import com.bratatia.car.page.refs.decoration.NoLeftAndRightDividerItemDecoration;
import com.prilevel.annotation.ColumnCount;

@ColumnCount(10)
public class GalleryColsBaseReferHolder extends GalleryHolder {
    public GalleryColsBaseReferHolder(View itemView) {
        super(itemView);
    }

    private GridLayoutManager mGridLayoutManager;

    @Override
    protected LinearLayoutManager configLayoutManager() {
        // One grid manager is kept per holder and reused on each bind. The span count is set again
        // every time so that it follows getColsCount.
        if (mGridLayoutManager == null) {
            mGridLayoutManager = new GridLayoutManager(getContext(), getColsCount());
        }
        mGridLayoutManager.setSpanCount(getColsCount());
        return mGridLayoutManager;
    }

    /**
     * Left empty so that no LeftSnapHelper is attached, since snapping suits a horizontal row and
     * not a grid.
     */
    protected void configSnap() {
    }

    @Override
    protected void calculateSpace(SpecialBlock block) {
        // The gap between items comes from the block itself. The list padding equals that gap only
        // when the block asks for padding, and is 0 otherwise.
        int spacing = BlockUtils.getDividerWidth(getContext(), block);
        configItemDecoration(spacing, block.isNeedPadding() ? spacing : 0, block);
    }

    @Override
    void configItemDecoration(int spacing, int ver, SpecialBlock block) {
        BlockUtils.setBlockBackGround(block, mHelper, R.id.image_bg);

        if (mItemDecoration == null) {
            mItemDecoration = new NoLeftAndRightDividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        } else {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }

        mItemDecoration.setSpace(spacing, 0);
        mItemDecoration.setSpanCount(block.items().size());
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setPadding(ver, 0, ver, 0);
    }

    /**
     * Subclasses override this to get more columns. The base value of 1 gives a single column.
     */
    protected int getColsCount() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_grid;
    }

}
