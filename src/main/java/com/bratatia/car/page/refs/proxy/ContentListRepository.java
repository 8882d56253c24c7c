/*
 * Shows a single `SpecialBlock` through the block list machinery. It wraps that block in a new
 * `BlockMeta` before storing it, and it takes the shared `BlockListMeta` from the parent
 * repository it was built with.
 */
package com.bratatia.car.page.refs.proxy;

import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockListMeta;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;

public class ContentListRepository extends BlockListRepository {
    private BlockListRepository mParentProxy;
    /**
     * Each call replaces the shown content with a one-element list holding `datas`.
     */
    public void setDatas(SpecialBlock datas) {
        RetTypes.BlockMeta meta = new RetTypes.BlockMeta();
        ArrayList<SpecialBlock> specialBlocks = new ArrayList<>();
        specialBlocks.add(datas);
        meta.setSpecialList(specialBlocks);
        super.setData(meta, false);

    }

    @Override
    public BlockListMeta getBlockMeta() {
        return mParentProxy.getBlockMeta();
    }

    public ContentListRepository(BlockListRepository parentProxy) {
        mParentProxy = parentProxy;
    }
}
