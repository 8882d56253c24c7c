/*
 * Fills the shared module row for a video block, where the video's cover picture stands in for the
 * video, along with the caption and hint.
 */
package com.bratatia.car.page.article.upload.holder;

import android.view.View;

import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;
import com.bratatia.car.page.article.upload.meta.DisplayVideoItem;
import com.prilevel.annotation.Holder;

/**
 * Video module: the cover and its caption; a tap on the caption edits it, else the video.
 */
@Holder
public class VideoHolder extends ModuleHolder<DisplayVideoItem> {

    public VideoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(DisplayVideoItem item) {
        // The cover path is loaded, not the video itself, and an empty path hides the picture
        // view.
        showImage(item.getCoverPath());
        showText(item.getDesc());
        showHint(item.needHint(), item.getHint());
    }

    @Override
    protected String deleteAction() {
        return ArticleTypesCenter.ActionType.VIDEO_DELETE;
    }

    @Override
    protected String editAction() {
        return ArticleTypesCenter.ActionType.VIDEO_EDIT;
    }

    @Override
    protected String textAction() {
        // Caption taps send VIDEO_TEXT; delete taps and row taps send VIDEO_DELETE and VIDEO_EDIT.
        return ArticleTypesCenter.ActionType.VIDEO_TEXT;
    }
}
