/*
 * Renders an F-code row through a two-step lookup. The content item's showData is parsed as an
 * F-code id and resolved to an FCodeModel in the block metadata, and its goods_id is then resolved
 * to a goods summary. Only when both lookups succeed are the row click and the image, name, price,
 * expiry, state and tip bound. A missing link or an exception ends the bind with a debug-only
 * toast.
 */
package com.bratatia.car.page.holder.blocks;

import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.FCodeModel;
import com.bratatia.car.model.Goods;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class FCodeHolder extends ViewHolderWithHelper<DisplayItem> {

    public FCodeHolder(View itemView) {
        super(itemView);
    }

    @Override public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        // The metadata is read before the null check on the content item and outside the try
        // block.
        final BlockListMeta blockMeta = ((BlockAdapter) adapter).getRepository().getBlockMeta();
        ContentItem contentItem = data.getContentItem();
        if (contentItem == null) {
            return;
        }

        try {
            // A non-numeric showData throws here and is reported by the catch below.
            final int fcodeId = Integer.parseInt(contentItem.showData());
            final FCodeModel fcodeExInfo = blockMeta.fcode(fcodeId);
            if (fcodeExInfo == null) {
                Macro.debugMode(() -> ToastEx.show("没有查到FCodeModel:" + fcodeId));
                return;
            }

            final int goodsId = fcodeExInfo.goods_id();
            final Goods.Summary summary = blockMeta.summary(goodsId);
            if (summary == null) {
                Macro.debugMode(() -> ToastEx.show("没有查到Summary:" + goodsId));
                return;
            }

            mHelper.setClick(0, (view) -> callback.onClick(view, data, adapter, contentItem));

            initView(fcodeExInfo, summary, blockMeta);
        } catch (final Exception e) {
            // The debug toast includes the exception's message.
            Macro.debugMode(() -> ToastEx.show("FCodeHolder存在异常:" + e.getMessage()));
        }
    }

    private void initView(FCodeModel fcodeExInfo, Goods.Summary summary, BlockListMeta blockMeta) {
        mHelper.setImage(R.id.image, summary.image_url());
        mHelper.setText(R.id.name, summary.name());
        // The price string is built by the metadata from the goods id, not taken from the summary.
        mHelper.setText(R.id.price, blockMeta.goods_price_str(summary.goods_id()));
        mHelper.setText(R.id.expire_time, fcodeExInfo.expiredTime());

        mHelper.setText(R.id.state, fcodeExInfo.getStateType());
        // The state text and its selected styling both come from the same FCodeModel.
        mHelper.setSelect(fcodeExInfo.stateSel(), R.id.state);

        // A null or empty tip hides the tip view; otherwise the tip is shown with its text.
        if (TextUtils.isEmpty(fcodeExInfo.getTip())) {
            mHelper.setVisible(false, R.id.tip);
        } else {
            mHelper.setVisible(true, R.id.tip);
            mHelper.setText(R.id.tip, fcodeExInfo.getTip());
        }
    }

    @Override public void clearView() {
        // A row whose lookups fail keeps no click from an earlier bind.
        mHelper.clearContentClick();
    }

    @Override public int getLayoutId() { return R.layout.holder_fcode_ex; }
}
