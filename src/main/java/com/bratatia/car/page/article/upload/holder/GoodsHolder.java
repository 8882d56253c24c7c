/*
 * Fills the shared module row for a goods block: its picture, its caption and, when the item asks
 * for it, the editing hint.
 */
package com.bratatia.car.page.article.upload.holder;

import android.view.View;

import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;
import com.bratatia.car.page.article.upload.meta.DisplayGoodsItem;
import com.prilevel.annotation.Holder;

/**
 * Goods module: the goods picture and its caption; a tap on the caption edits it, else picks goods.
 */
@Holder
public class GoodsHolder extends ModuleHolder<DisplayGoodsItem> {

    public GoodsHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(DisplayGoodsItem item) {
        showImage(item.getImage());
        showText(item.getDesc());
        // The hint shows only when needHint is true and the hint text is non-empty.
        showHint(item.needHint(), item.getHint());
    }

    @Override
    protected String deleteAction() {
        return ArticleTypesCenter.ActionType.GOODS_DELETE;
    }

    @Override
    protected String editAction() {
        return ArticleTypesCenter.ActionType.GOODS_EDIT;
    }

    @Override
    protected String textAction() {
        // A caption tap sends GOODS_TEXT; other taps on the row send GOODS_EDIT.
        return ArticleTypesCenter.ActionType.GOODS_TEXT;
    }
}
