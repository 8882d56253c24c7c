/*
 * Renders one brand name in a brand list and colours the chosen one. The chosen brand is read from
 * the adapter tag "model" on every render.
 */
package com.bratatia.car.page.brand.holder;

import android.graphics.Color;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.page.brand.meta.CarBrandDisplayItem;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * A brand row: its name, red when it is the item under the adapter tag "model" (the one
 * chosen); a tap sends the item.
 */
@Holder("car_brand")
public class CarBrandViewHolder extends ViewHolderWithHelper<CarBrandDisplayItem> {

    public CarBrandViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_car_brand;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, CarBrandDisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<CarBrandDisplayItem> listener) {
        // The check is by reference, so only the very item object held in the tag turns red
        // (#E4393C). An equal copy or a null tag leaves the name black.
        mHelper.setTextColor(item == adapter.getTag("model") ? Color.parseColor("#E4393C") : Color.BLACK, R.id.name)
                .setText(R.id.name, item.getBrand().brand_name())
                .setContentClick(v -> {
                    // Sends only the item, with no id or action; a null listener ignores the tap.
                    if (listener != null) listener.onClick(v, item, adapter);
                });
    }
}
