/*
 * Binds a cell with an image and a caption, and forwards clicks on the whole cell to the shared
 * action listener. In a nested list the cell and image take the content item's sizes and load with
 * a gray placeholder. At page level only the cell height is set, from the block scale.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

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
public class ImageTextHolder extends ViewHolderWithHelper<DisplayItem> {
    public ImageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem goods,
                           List<Object> pauloads, MultiStyleHolder.OnActionListener<DisplayItem> action) {
        BlockAdapter block = (BlockAdapter) adapter;
        BlockListRepository blockRepository = block.getRepository();
        final SpecialBlock specialBlock = goods.getBlock();
        ContentItem contentItem = goods.getContentItem();
        int imageWidth;
        int imageHeight;
        if (blockRepository instanceof ContentListRepository) {
            imageWidth = DeviceUtil.px2with(mContext, contentItem.getImageWidth());
            imageHeight = DeviceUtil.px2with(mContext, contentItem.getImageHeight());
            // Target 0 takes the image width so the cell hugs the image in the nested row, while
            // the image view alone takes the height.
            mHelper.setWidth(0, imageWidth);
            mHelper.setHeight(R.id.image, imageHeight);
            mHelper.setImageResize(R.id.image, imageWidth, imageHeight, contentItem.img_url(), R.drawable.global_gray_bg);
        } else {
            // Only the height is set here, so the cell keeps its width from the layout.
            mHelper.setHeight(0, DeviceUtil.scale2px(mContext, specialBlock.scale()));
            mHelper.setImage(R.id.image, contentItem.img_url());
        }
        mHelper.setText(R.id.content, contentItem.title());
        mHelper.setClick(0, (v) -> action.onClick(v, goods, adapter, contentItem));
    }

    @Override
    public void clearView() {

    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        mHelper.clearImage(R.id.image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_image_text;
    }
}
