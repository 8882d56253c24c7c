/*
 * Renders one city row in the picker list. The city name is drawn in the accent color when the
 * row's item is the very object stored as the adapter's "model" tag, and in black otherwise. A tap
 * on the row is passed to the listener along with the item and the adapter.
 */
package com.bratatia.car.page.city.holder;

import android.graphics.Color;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ExtendsKt;
import com.bratatia.car.R;
import com.bratatia.car.page.city.meta.CityDisplayItem;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder("city_select")
public class CityViewHolder extends ViewHolderWithHelper<CityDisplayItem> {

    public CityViewHolder(View view) {
        super(view);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, CityDisplayItem item, List<Object> payload, MultiStyleHolder.OnActionListener<CityDisplayItem> listener) {
        mHelper.setTextColor(
                item == adapter.getTag("model") ? ExtendsKt.getColorEx(getContext(),R.color.colorAccent) : Color.BLACK,
                R.id.nickname)
                .setText(R.id.nickname, item.getCity().getName())
                .setContentClick(v -> listener.onClick(v, item, adapter));
    }

    @Override
    public void clearView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_car_city;
    }
}
