package com.bratatia.car.page.store.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.DisplayItem;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * A store card (key "store"): the content item's title and text; a tap sends its content item, so
 * BlockUtils opens what it points to.
 */
@Holder("store")
public class StoreHolder extends ViewHolderWithHelper<DisplayItem> {

    public StoreHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_store;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        if (item == null || item.getContentItem() == null) return;
        mHelper.setText(R.id.title, item.getContentItem().title());
        mHelper.setText(R.id.desc, item.getContentItem().showData());
        mHelper.setClick(0, v -> {
            if (listener != null) listener.onClick(v, item, adapter, item.getContentItem());
        });
    }
}
