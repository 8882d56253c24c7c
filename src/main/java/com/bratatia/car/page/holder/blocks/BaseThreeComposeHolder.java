/*
 * Shared base for rows that show exactly three images from a block. It sizes the container from
 * the block's scale, marks the items as images, then gives each of the three icon views its item's
 * image and a click that forwards that item to the callback. Clearing removes the clicks and
 * recycling clears the images.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockUtils;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

abstract class BaseThreeComposeHolder extends ViewHolderWithHelper<DisplayItem> {
    /**
     * Item i of the block is shown in viewIds[i], so item order decides icon position.
     */
    private int[] viewIds = {R.id.icon_first, R.id.icon_second, R.id.icon_third};

    BaseThreeComposeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        mHelper.clearClick(viewIds);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        SpecialBlock block = data.getBlock();
        mHelper.setHeight(R.id.scale_layout, DeviceUtil.scale2px(mContext, block.scale()));
        List<ContentItem> items = block.items();

        BlockUtils.compileShowType("image", items);
        // Any count other than three, such as two or four, leaves the icons unbound except for a
        // debug-only toast, although the height has already been set.
        if (items.size() != 3) {
            Macro.debugMode(() -> ToastEx.show("Home三个组合的个数不正确!"));
            return;
        }

        for (int i = 0; i < 3; i++) {
            final ContentItem item = items.get(i);
            mHelper.setImage(viewIds[i], item.img_url());
            mHelper.setClick(viewIds[i], view -> callback.onClick(view, data, adapter, item));
        }
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        mHelper.clearImage(viewIds);
    }
}
