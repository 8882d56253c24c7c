/*
 * Draws a vertical spacer for a block. The image view's height is the block's scale converted to
 * pixels, BlockUtils applies the block's background to that view, and the image is cleared when
 * the row is recycled.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockUtils;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class DividerVerticalHolder extends ViewHolderWithHelper<DisplayItem> {

    public DividerVerticalHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        SpecialBlock spb = data.getBlock();
        // scale2px turns the block's scale into a pixel height for this device.
        mHelper.setHeight(R.id.image, DeviceUtil.scale2px(mContext, spb.scale()));
        BlockUtils.setBlockBackGround(spb, mHelper, R.id.image);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Releases the image view's content on recycle, and renderView sets it again on the next
        // bind.
        mHelper.clearImage(R.id.image);
    }

    @Override
    public void clearView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_divider_vertical;
    }

}
