/*
 * Empty-store row: it binds no data. A tap on R.id.empty is sent to the listener with
 * "goods_empty" as the extra, and that tag tells the listener which action was chosen.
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
 * The store has no car yet; a tap sends "goods_empty", which opens the car picker.
 */
@Holder
public class StoreEmptyHolder extends ViewHolderWithHelper<DisplayItem> {

    public StoreEmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_store_empty;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        mHelper.setClick(R.id.empty, v -> {
            // With no listener, the tap does nothing. The item itself is passed through unchanged.
            if (listener != null) listener.onClick(v, item, adapter, "goods_empty");
        });
    }
}
