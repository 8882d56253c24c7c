/*
 * Fills the shared module row for a picture block with the picture, caption and hint, and maps its
 * three taps to the picture actions.
 */
package com.bratatia.car.page.article.upload.holder;

import android.view.View;

import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;
import com.bratatia.car.page.article.upload.meta.DisplayImageItem;
import com.prilevel.annotation.Holder;

/**
 * Picture module: the picture and its caption; a tap on the caption edits it, else the picture.
 */
@Holder
public class ImageHolder extends ModuleHolder<DisplayImageItem> {

    public ImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(DisplayImageItem item) {
        // A null or empty path hides the picture view instead of loading it.
        showImage(item.getFilePath());
        showText(item.getDesc());
        showHint(item.needHint(), item.getHint());
    }

    @Override
    protected String deleteAction() {
        return ArticleTypesCenter.ActionType.IMAGE_DELETE;
    }

    @Override
    protected String editAction() {
        return ArticleTypesCenter.ActionType.IMAGE_EDIT;
    }

    @Override
    protected String textAction() {
        // Caption taps send IMAGE_TEXT, while the rest of the row sends IMAGE_EDIT.
        return ArticleTypesCenter.ActionType.IMAGE_TEXT;
    }
}
