/*
 * Wraps one City as a list item; getViewTypeName returns "city_select", the same string
 * CityViewHolder's @Holder annotation carries.
 */
package com.bratatia.car.page.city.meta;

import com.bratatia.car.db.City;
import com.bratatia.car.model.BaseDisplayItem;

public class CityDisplayItem extends BaseDisplayItem {
    private City city;

    public CityDisplayItem(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    @Override
    public String getViewTypeName() {
        return "city_select";
    }
}
