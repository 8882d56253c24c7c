/*
 * Binds a banner block. The block's items are marked with show type "image", the AdvBannersView
 * height is derived from the block's scale, and the items, callback and adapter are passed to that
 * view to display. The banner view is cleared when the row is recycled.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockUtils;
import com.bratatia.car.page.widget.AdvBannersView;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class BannerHolder extends ViewHolderWithHelper<DisplayItem> {

    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        SpecialBlock block = data.getBlock();
        List<ContentItem> items = block.items();

        BlockUtils.compileShowType("image", items);
        // scale2px converts the block's scale to pixels for this device, and only the height is
        // set here.
        mHelper.setHeight(R.id.adv_banners, DeviceUtil.scale2px(mContext, block.scale()));
        ((AdvBannersView) mHelper.getView(R.id.adv_banners)).setData(items, callback, adapter);
    }

    @Override
    public void clearView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_banner;
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        AdvBannersView advBannersView = (AdvBannersView) mHelper.getView(R.id.adv_banners);
        // The null check skips clearing when the view lookup returns nothing.
        if (advBannersView != null) advBannersView.clearView();
    }
}
