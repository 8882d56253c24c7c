/*
 * Binds a single clickable image. Inside a nested list the image keeps the content item's own
 * size. At page level it fills the width at the height given by the block scale. The click goes to
 * the shared action listener, and recycling clears both the click and the loaded image.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.refs.proxy.ContentListRepository;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class ImageHolder extends ViewHolderWithHelper<DisplayItem> {
    public ImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        // Removes the image's click listener, so a reused view does not fire the previous item's
        // action.
        mHelper.clearClick(R.id.image);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem goods,
                           List<Object> pauloads, MultiStyleHolder.OnActionListener<DisplayItem> action) {
        BlockAdapter block = (BlockAdapter) adapter;
        BlockListRepository blockRepository = block.getRepository();
        final SpecialBlock specialBlock = goods.getBlock();
        ContentItem contentItem = goods.getContentItem();
        // In a nested list, the parent wraps its content so that the cell is only as wide as the
        // image. Here the image is loaded without a placeholder.
        if (blockRepository instanceof ContentListRepository) {
            int imageWidth = DeviceUtil.px2with(mContext, contentItem.getImageWidth());
            int imageHeight = DeviceUtil.px2with(mContext, contentItem.getImageHeight());
            mHelper.setWidth(R.id.parent, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHelper.setWidth(R.id.image, imageWidth);
            mHelper.setHeight(R.id.image, imageHeight);
            mHelper.setImageResizeNoPh(R.id.image, imageWidth, imageHeight, contentItem.img_url());
        } else {
            // At page level the image view matches the parent width. The load is resized to the
            // full screen width and the scale-based height.
            int width = DeviceUtil.getScreenWidth(getContext());
            int height = DeviceUtil.scale2px(getContext(), specialBlock.scale());
            mHelper.setWidth(R.id.image, ViewGroup.LayoutParams.MATCH_PARENT);
            mHelper.setHeight(R.id.image, height);
            mHelper.setImageResize(R.id.image, width, height, contentItem.img_url());
        }
        mHelper.setClick(R.id.image, (v) -> action.onClick(v, goods, adapter, contentItem));
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        mHelper.clearImage(R.id.image);
    }


    @Override
    public int getLayoutId() {
        return R.layout.holder_image_view;
    }
}
