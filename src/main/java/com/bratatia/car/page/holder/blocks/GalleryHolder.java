/*
 * Binds a block DisplayItem as a nested RecyclerView that shows the block's content items. The
 * first renderView builds a ContentListRepository on top of the outer repository, a BlockAdapter
 * for it and the snap helper. Later binds of the same holder reuse these, and only reapply the
 * layout manager, the spacing and the data. Subclasses change the layout through
 * configLayoutManager, configSnap, calculateSpace and configItemDecoration. Each of these is
 * called with mRecyclerView already set.
 */
package com.bratatia.car.page.holder.blocks;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.block.BlockUtils;
import com.bratatia.car.page.refs.decoration.DividerItemDecoration;
import com.bratatia.car.page.refs.proxy.ContentListRepository;
import com.bratatia.car.page.widget.list.LeftSnapHelper;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class GalleryHolder extends ViewHolderWithHelper<DisplayItem> {
    public GalleryHolder(View itemView) {
        super(itemView);
    }

    /**
     * Package-private so that subclasses can remove and re-add the same decoration in their own
     * configItemDecoration.
     */
    DividerItemDecoration mItemDecoration;

    RecyclerView mRecyclerView;

    /**
     * Holders are rebound many times. This flag keeps the adapter, the repository and the snap
     * helper to a single creation per holder.
     */
    private boolean mInited;

    private LinearLayoutManager mLinearLayoutManager;

    private ContentListRepository mRepository;

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem goods, List<Object> pauloads, MultiStyleHolder.OnActionListener<DisplayItem> action) {
        BlockAdapter block = (BlockAdapter) adapter;
        BlockListRepository blockRepository = block.getRepository();
        final SpecialBlock specialBlock = goods.getBlock();
        // Target 0 gets the block's height, converted from its scale value. The width is not
        // changed.
        mHelper.setHeight(0, DeviceUtil.scale2px(mContext, specialBlock.scale()));
        if (!mInited) {
            mRepository = new ContentListRepository(blockRepository);
            BlockAdapter blockAdapter;
            // The nested adapter is built on whichever host the holder has, activity first and
            // fragment otherwise.
            if (mActivity != null) {
                blockAdapter = new BlockAdapter(mActivity, mRepository);
            } else {
                blockAdapter = new BlockAdapter(mFragment, mRepository);
            }
            blockAdapter.setOnClickListener(action);
            mRecyclerView = mHelper.getView(R.id.rv_scroll_horizontal);
            // Taking the outer adapter's child pool lets nested lists in different holders reuse
            // each other's item views.
            mRecyclerView.setRecycledViewPool(adapter.getChildRecycledViewPool());
            mRecyclerView.setAdapter(blockAdapter);
            // This must run after mRecyclerView is assigned, because the snap helper attaches to
            // it.
            configSnap();
            mInited = true;
        }

        // Set on every bind, after setup, so that a subclass's configLayoutManager takes effect
        // even on the first bind.
        mRecyclerView.setLayoutManager(configLayoutManager());
        calculateSpace(specialBlock);

        // The data goes in last, once the layout manager and decoration fit this block.
        mRepository.setDatas(specialBlock);
    }

    protected void configSnap() {
        LeftSnapHelper snapHelper = new LeftSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
    }

    protected LinearLayoutManager configLayoutManager() {
        if (mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        return mLinearLayoutManager;
    }

    protected void calculateSpace(SpecialBlock specialBlock) {
        // The gap is 8dp and the side padding is half of it. For example, at a density of 2 the
        // gap is 16px and each side gets 8px.
        int spacing = DeviceUtil.dp2px(getContext(), 8);
        configItemDecoration(spacing, spacing / 2, specialBlock);
    }

    void configItemDecoration(int spacing, int ver, SpecialBlock specialBlock) {
        BlockUtils.setBlockBackGround(specialBlock, mHelper, R.id.image_bg);

        // The decoration is created once and then taken off before it is added again. Without the
        // removal, every rebind would add one more copy and the gaps would grow.
        if (mItemDecoration == null) {
            mItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        } else {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration.setSpace(spacing, 0);
        // The span count given to the decoration is the number of items in this block.
        mItemDecoration.setSpanCount(specialBlock.items().size());
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setPadding(ver, 0, ver, 0);
    }

    @Override
    public void clearView() {

    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        if (mRecyclerView != null) {
            // The pool is shared through setRecycledViewPool above. Clearing it drops cached item
            // views for every list using that pool.
            RecyclerView.RecycledViewPool pool = mRecyclerView.getRecycledViewPool();
            if (pool != null) {
                pool.clear();
            }
        }
        mHelper.clearImage(R.id.image_bg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_scroll_horizontal;
    }

    /**
     * Asks the base class to keep this holder's view state.
     */
    @Override
    public boolean shouldSaveViewState() {
        return true;
    }
}
