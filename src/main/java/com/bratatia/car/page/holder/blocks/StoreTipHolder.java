/*
 * Shows a store tip by putting the content item's showData into R.id.tip. A null item or a missing
 * content item leaves the row as it was.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.DisplayItem;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * A tip row of the store: the text is the content item's showData.
 */
@Holder
public class StoreTipHolder extends ViewHolderWithHelper<DisplayItem> {

    public StoreTipHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_store_tip;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        // The guard keeps getContentItem from being called on a null item.
        if (item == null || item.getContentItem() == null) return;
        // The tip has no click handler, so the listener is never called from this row.
        mHelper.setText(R.id.tip, item.getContentItem().showData());
    }
}
