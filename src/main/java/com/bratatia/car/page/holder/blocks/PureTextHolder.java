/*
 * Shows a block item's text and forwards taps to the adapter's action listener. renderView sizes
 * the view by repository kind: inside a ContentListRepository it takes the item's own width and
 * full height, otherwise full width and a height scaled from the block. clearView empties the
 * text.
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

/**
 * 纯文本:
 */
@Holder
public class PureTextHolder extends ViewHolderWithHelper<DisplayItem> {

    public PureTextHolder(View contentView) {
        super(contentView);
    }

    @Override
    public void clearView() {
        mHelper.clearText(R.id.content);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,
                           DisplayItem displayItem, List<Object> list,
                           MultiStyleHolder.OnActionListener<DisplayItem> onActionListener) {
        // This assumes the adapter is a BlockAdapter; any other adapter makes the cast throw
        // ClassCastException.
        BlockListRepository repository = ((BlockAdapter) adapter).getRepository();
        SpecialBlock block = displayItem.getBlock();

        ContentItem item = displayItem.getContentItem();

        if (repository instanceof ContentListRepository) {
            // Content-list rows are laid out side by side, so the item width drives the size.
            // Other block lists derive height from block.scale() instead.
            mHelper.setWidth(0, DeviceUtil.px2with(mContext, item.getWidth()));
            mHelper.setHeight(0, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            mHelper.setWidth(0, ViewGroup.LayoutParams.MATCH_PARENT);
            mHelper.setHeight(0, DeviceUtil.scale2px(mContext, block.scale()));
        }

        mHelper.setText(R.id.content, item.showData());

        // The click passes the view, the display item, the adapter and the content item, so the
        // listener can tell which entry was tapped.
        mHelper.setClick(0, v -> onActionListener.onClick(v, displayItem, adapter, item));

    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_pure_text;
    }
}
