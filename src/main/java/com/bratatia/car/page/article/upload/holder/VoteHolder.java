/*
 * Fills the shared module row with a vote's question and its options. Row taps and caption taps
 * both send VOTE_EDIT.
 */
package com.bratatia.car.page.article.upload.holder;

import android.view.View;

import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;
import com.bratatia.car.page.article.upload.meta.DisplayVoteItem;
import com.prilevel.annotation.Holder;

/**
 * Vote module: the question and its options; tap edits the vote.
 */
@Holder
public class VoteHolder extends ModuleHolder<DisplayVoteItem> {

    public VoteHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(DisplayVoteItem item) {
        showTitle(item.getTitle());
        // Options are listed one per line, and null options give empty text. An empty title hides
        // the title view.
        showText(item.getOptions() == null ? "" : android.text.TextUtils.join("\n", item.getOptions()));
    }

    @Override
    protected String deleteAction() {
        return ArticleTypesCenter.ActionType.VOTE_DELETE;
    }

    @Override
    protected String editAction() {
        return ArticleTypesCenter.ActionType.VOTE_EDIT;
    }
}
