/*
 * Binds a limited-time goods cell. The goods id comes from showData and its summary from the block
 * meta. The adapter's TYPE tag picks one of two display modes. clearView resets every text, the
 * click, the progress bar, the tip and the start button's selected state and label. This matters
 * because setType changes these per item and a reused holder would otherwise carry them over. When
 * the summary is found, recycling also clears the icon.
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
import com.bratatia.car.model.Goods;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.refs.proxy.ContentListRepository;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class LimitTimeHolder extends ViewHolderWithHelper<DisplayItem> {
    public LimitTimeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        mHelper.clearText(R.id.tv_title, R.id.tv_sku, R.id.tv_price_act,
                R.id.tv_price_before_act, R.id.tv_num, R.id.tv_num_right);
        mHelper.getContentView().setOnClickListener(null);
        mHelper.clearProgress(R.id.pg_progress);
        mHelper.setVisible(false, R.id.tv_progress_tips);
        mHelper.setSelect(false, R.id.tv_act_start);
        // The button label is reset here because setType swaps it for the sold-out label.
        mHelper.setText(R.id.tv_act_start, "马上抢");
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem goods,
                           List<Object> pauloads, MultiStyleHolder.OnActionListener<DisplayItem> action) {
        BlockAdapter block = (BlockAdapter) adapter;
        BlockListRepository blockRepository = block.getRepository();
        BlockListMeta blockListMeta = blockRepository.getBlockMeta();
        ContentItem contentItem = goods.getContentItem();

        int goodsId;
        try {
            // showData must parse as an int. On failure the bind stops after a debug toast and
            // sets no view.
            goodsId = Integer.parseInt(contentItem.showData());
        } catch (Exception e) {
            Macro.debugMode(() -> ToastEx.show("LimitTimeHolder的GoodsId不是Int类型!"));
            return;
        }

        Goods.Summary summary = blockListMeta.summary(goodsId);
        // If the meta has no summary for this id, the bind returns without setting any view.
        if (summary == null) {
            return;
        }

        if (blockRepository instanceof ContentListRepository) {
            // In a nested list the cell width comes from the content item, converted with px2with.
            // Otherwise it fills the parent.
            mHelper.setWidth(0, DeviceUtil.px2with(mContext, contentItem.getWidth()));
        } else {
            mHelper.setWidth(0, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mHelper.setImage(R.id.iv_icon, summary.image_url());
        mHelper.setText(R.id.tv_title, summary.name());
        mHelper.setText(R.id.tv_sku, summary.spec());
        mHelper.setText(R.id.tv_price_act, blockListMeta.goods_price_str(goodsId));
        mHelper.setText(R.id.tv_price_before_act, summary.marketPriceTip());
        mHelper.setClick(0, (v) -> action.onClick(v, goods, adapter, contentItem));
        // The adapter must carry an Integer under TYPE, since a missing tag fails when unboxed. 0
        // selects progress mode, and any other value selects limited-quantity mode.
        int type = (Integer) adapter.getTag("TYPE");
        boolean isProgress = type == 0;
        setType(isProgress, summary);
    }

    /**
     * In progress mode the progress container and remaining-stock text show, and the start button
     * depends on stock. In the other mode the right-hand limit text shows and the start button is
     * hidden. Each branch sets the visibility of both areas, so nothing depends on the previous
     * bind.
     */
    private void setType(boolean isProgress, Goods.Summary summary) {
        mHelper.setVisible(isProgress, R.id.progress_container);
        mHelper.setVisible(!isProgress, R.id.tv_num_right);
        if (isProgress) {
            mHelper.setText(R.id.tv_num, "仅剩" + summary.storage() + "件");
            mHelper.setProgress(R.id.pg_progress, summary.progress());
            // Macro.debugMode gets two actions here. The first shows a tip built from storage,
            // sales count and progress, and the second hides the tip.
            Macro.debugMode(() -> {
                        mHelper.setVisible(true, R.id.tv_progress_tips);
                        mHelper.setText(R.id.tv_progress_tips, summary.storage() + summary.salenum() + "|" + summary.salenum() + "|" + summary.progress());
                    },
                    () -> mHelper.setVisible(false, R.id.tv_progress_tips));
            // With stock left, the button is unselected and opens the goods detail for the
            // summary's goods_id with 0 as the second argument. When sold out, the button is
            // selected, relabeled and only shows a toast.
            if (summary.has_storage()) {
                mHelper.setSelect(false, R.id.tv_act_start);
                mHelper.setClick(R.id.tv_act_start, (v) -> GoodsDetailActivity.Companion.open(summary.goods_id(), 0));
            } else {
                mHelper.setSelect(true, R.id.tv_act_start);
                mHelper.setText(R.id.tv_act_start, "抢光了");
                mHelper.setClick(R.id.tv_act_start, (v) -> ToastEx.show("您来晚了,已经抢光了~"));
            }
        } else {
            // The button is marked selected and also hidden, so only the limit text on the right
            // describes the item.
            mHelper.setSelect(true, R.id.tv_act_start);
            mHelper.setVisible(false, R.id.tv_act_start);
            mHelper.setText(R.id.tv_num_right, "限量" + summary.storage() + "件");
        }
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        mHelper.clearImage(R.id.iv_icon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_limit_time;
    }
}
