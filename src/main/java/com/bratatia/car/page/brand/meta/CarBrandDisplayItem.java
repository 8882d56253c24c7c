/*
 * Wraps one CarBrand as a list row. getViewTypeName returns "car_brand", the key the adapter uses
 * to pick this row's holder.
 */
package com.bratatia.car.page.brand.meta;

import com.bratatia.car.model.BaseDisplayItem;
import com.bratatia.car.model.CarBrand;

/**
 * A brand row of a brand list (key "car_brand").
 */
public class CarBrandDisplayItem extends BaseDisplayItem {
    private final CarBrand brand;

    public CarBrandDisplayItem(CarBrand brand) {
        this.brand = brand;
    }

    public CarBrand getBrand() {
        return brand;
    }

    @Override
    public String getViewTypeName() {
        return "car_brand";
    }
}
