/*
 * Fills the shared module row with a choice question's title and options. Delete and edit taps go
 * out as the choice actions.
 */
package com.bratatia.car.page.article.upload.holder;

import android.view.View;

import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;
import com.bratatia.car.page.article.upload.meta.DisplayChoiceItem;
import com.prilevel.annotation.Holder;

/**
 * Choice question module: the question and its answers; tap edits it.
 */
@Holder
public class ChoiceHolder extends ModuleHolder<DisplayChoiceItem> {

    public ChoiceHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(DisplayChoiceItem item) {
        showTitle(item.getTitle());
        // Options are shown one per line, so [A, B] becomes "A\nB", and null options give empty
        // text. The answers are not shown.
        showText(item.getOptions() == null ? "" : android.text.TextUtils.join("\n", item.getOptions()));
    }

    @Override
    protected String deleteAction() {
        return ArticleTypesCenter.ActionType.CHOICE_DELETE;
    }

    @Override
    protected String editAction() {
        return ArticleTypesCenter.ActionType.CHOICE_EDIT;
    }
}
