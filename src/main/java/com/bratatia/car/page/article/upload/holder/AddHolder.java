/*
 * Renders the add button that follows a module row and reports taps on it by the item's id. The
 * host adapter decides on each render whether the button shows.
 */
package com.bratatia.car.page.article.upload.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.page.article.upload.meta.DisplayAddItem;
import com.bratatia.car.page.article.upload.ui.ArticlePostAdapter;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * The "+" after each module (hidden while a module is dragged); a tap sends its id, and the editor
 * offers the modules to add there.
 */
@Holder
public class AddHolder extends ViewHolderWithHelper<DisplayAddItem> {

    public AddHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_upload_add;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayAddItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayAddItem> listener) {
        // Any adapter other than ArticlePostAdapter always shows the button; under
        // ArticlePostAdapter, enableShowAdd decides on each render.
        boolean show = !(adapter instanceof ArticlePostAdapter) || ((ArticlePostAdapter) adapter).enableShowAdd();
        mHelper.setVisible(show, R.id.module_add);
        mHelper.setClick(R.id.module_add, v -> {
            // Unlike module rows, no action string is sent, so the id alone marks where to add. A
            // null listener drops the tap.
            if (listener != null) listener.onClick(v, item, adapter, item.getId());
        });
    }
}
