/*
 * Shows one content item as a clickable image. The item is marked with show type "image", its
 * image URL goes into the icon view, and a click on view 0 forwards the item to the adapter
 * callback. Clearing removes that click and recycling clears the image.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockUtils;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class DynamicHeightImageHolder extends ViewHolderWithHelper<DisplayItem> {

    public DynamicHeightImageHolder(View itemView) {
        super(itemView);
    }

    @Override public void clearView() {
        mHelper.clearClick(0);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        final ContentItem contentItem = data.getContentItem();
        // The item is marked before the click is created, so the callback receives it already
        // marked as an image.
        BlockUtils.compileShowType("image", contentItem);
        mHelper.setImage(R.id.icon, contentItem.img_url());
        mHelper.setClick(0, view -> callback.onClick(view, data, adapter, contentItem));
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        mHelper.clearImage(R.id.icon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_dynamic_height_image;
    }
}
