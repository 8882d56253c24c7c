/*
 * Binds one goods cell showing an image, a price and a title. The goods id is parsed from the
 * content item's showData and used to look up a summary and price string in the block meta. Sizing
 * depends on whether the cell sits inside a nested gallery list, where the repository is a
 * ContentListRepository, or directly in the page. When the id is found, clicks go to the shared
 * action listener.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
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
public class GoodsImgHolder extends ViewHolderWithHelper<DisplayItem> {
    public GoodsImgHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("all")
    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem goods,
                           List<Object> pauloads, MultiStyleHolder.OnActionListener<DisplayItem> action) {
        BlockAdapter block = (BlockAdapter) adapter;
        BlockListRepository blockRepository = block.getRepository();
        final SpecialBlock specialBlock = goods.getBlock();
        ContentItem contentItem = goods.getContentItem();
        String image = contentItem.img_url();
        int goodsId;

        try {
            // showData must hold an integer string. If parsing fails, the catch only shows a debug
            // toast and changes no view.
            goodsId = Integer.parseInt(contentItem.showData());
            // With no summary the image, texts and click listener from an earlier bind are cleared.
            if (blockRepository.getBlockMeta().summary(goodsId) == null) {
                Macro.debugMode(() -> ToastEx.show("GoodsImgHolder中的summary没找到!"));
                mHelper.clearImage(R.id.image);
                mHelper.setText(R.id.bonus_price, "");
                mHelper.setText(R.id.tv_description, "");
                itemView.setOnClickListener(null);
                return;
            }
            // Inside a nested list, the cell width and image height come from the content item's
            // own sizes, converted with px2with. At page level the cell fills the width and its
            // height comes from the block scale.
            if (blockRepository instanceof ContentListRepository) {
                int imageWidth = DeviceUtil.px2with(mContext, contentItem.getImageWidth());
                int imageHeight = DeviceUtil.px2with(mContext, contentItem.getImageHeight());
                mHelper.setWidth(0, imageWidth);
                mHelper.setHeight(R.id.image, imageHeight);
                mHelper.setImageResize(R.id.image, imageWidth, imageHeight, image);
            } else {
                mHelper.setWidth(0, ViewGroup.LayoutParams.MATCH_PARENT);
                mHelper.setHeight(0, DeviceUtil.scale2px(mContext, specialBlock.scale()));
                mHelper.setImage(R.id.image, image, R.drawable.global_gray_bg);
            }
            // The price text comes from the block meta for this goods id, not from the content
            // item.
            mHelper.setText(R.id.bonus_price, blockRepository.getBlockMeta().goods_price_str(goodsId));
            mHelper.setText(R.id.tv_description, contentItem.title());
            // The click is set on the same target 0 whose width was set above, and it passes the
            // content item along with the DisplayItem.
            mHelper.setClick(0, (v) -> action.onClick(v, goods, adapter, contentItem));
        } catch (Exception e) {
            Macro.debugMode(() -> ToastEx.show("GoodsImgHolder中的GoodsId不是Int类型!"));
        }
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
        return R.layout.holder_goods_img;
    }
}
