/*
 * Renders the article's first row, the cover, in the module layout but with the delete button and
 * the hint hidden. Picture taps and title taps go out separately, each with the cover's id.
 */
package com.bratatia.car.page.article.upload.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;
import com.bratatia.car.page.article.upload.meta.DisplayCoverItem;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * The article's cover and title, always first and not draggable: tapping the picture edits the
 * cover, tapping the title edits the title.
 */
@Holder
public class CoverHolder extends ViewHolderWithHelper<DisplayCoverItem> {

    public CoverHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_upload_module;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayCoverItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayCoverItem> listener) {
        // The shared module layout carries a delete button and a hint that the cover row has no
        // use for.
        mHelper.setVisible(false, R.id.module_delete, R.id.module_hint);
        mHelper.setVisible(true, R.id.module_image);
        mHelper.setImage(R.id.module_image, item.getFilePath());
        // A null or empty desc shows a fixed prompt in its place, so the title line is never
        // blank.
        mHelper.setText(R.id.module_text, item.getDesc() == null || item.getDesc().isEmpty() ? "请输入标题" : item.getDesc());
        mHelper.setClick(R.id.module_image, v -> {
            // This reuses the picture module's IMAGE_EDIT and IMAGE_TEXT actions; the listener can
            // tell the cover apart by the item or its id.
            if (listener != null) listener.onClick(v, item, adapter, item.getId(), ArticleTypesCenter.ActionType.IMAGE_EDIT);
        });
        mHelper.setClick(R.id.module_text, v -> {
            if (listener != null) listener.onClick(v, item, adapter, item.getId(), ArticleTypesCenter.ActionType.IMAGE_TEXT);
        });
    }
}
