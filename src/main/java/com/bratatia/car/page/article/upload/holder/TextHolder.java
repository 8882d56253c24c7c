/*
 * Fills the shared module row with a text block's text and hint. Caption taps and row taps both
 * send TEXT_EDIT, because textAction is not overridden.
 */
package com.bratatia.car.page.article.upload.holder;

import android.view.View;

import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;
import com.bratatia.car.page.article.upload.meta.DisplayTextItem;
import com.prilevel.annotation.Holder;

/**
 * Text module: its text; tap edits it.
 */
@Holder
public class TextHolder extends ModuleHolder<DisplayTextItem> {

    public TextHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(DisplayTextItem item) {
        // showText turns a null text into an empty string.
        showText(item.getText());
        showHint(item.needHint(), item.getHint());
    }

    @Override
    protected String deleteAction() {
        return ArticleTypesCenter.ActionType.TEXT_DELETE;
    }

    @Override
    protected String editAction() {
        return ArticleTypesCenter.ActionType.TEXT_EDIT;
    }
}
