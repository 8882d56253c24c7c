/*
 * Binds a row of layout holder_article_cached so that a click on its image view reports the item's
 * ContentItem to the adapter callback; nothing else is bound, and clearing does nothing.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class ArticleCachedHolder extends ViewHolderWithHelper<DisplayItem> {

    public ArticleCachedHolder(View itemView) {
        super(itemView);
    }

    @Override public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        final ContentItem contentItem = data.getContentItem();
        // The lambda captures this bind's data and contentItem, so each re-bind replaces the
        // listener with one for the new item.
        mHelper.setClick(R.id.image,view -> callback.onClick(view, data, adapter, contentItem));
    }

    @Override public void clearView() {
    }

    @Override public int getLayoutId() { return R.layout.holder_article_cached; }

}
