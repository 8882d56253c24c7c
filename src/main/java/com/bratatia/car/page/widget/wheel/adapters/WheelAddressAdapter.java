package com.bratatia.car.page.widget.wheel.adapters;

import android.content.Context;

import com.bratatia.car.db.City;

import java.util.List;

/**
 * Areas (provinces, cities or districts) by name.
 */
public class WheelAddressAdapter extends AbstractWheelTextAdapter {

    private List<City> mCities;

    public WheelAddressAdapter(Context context, List<City> cities) {
        super(context);
        mCities = cities;
    }

    @Override
    public CharSequence getItemText(int index) {
        return mCities.get(index).getName();
    }

    @Override
    public int getItemsCount() {
        return mCities.size();
    }

    public int getAddressId(int index) {
        return mCities.get(index).getId();
    }

    /**
     * Null when the list has no such area, as the district wheel of a city without districts.
     */
    public City getAddress(int index) {
        return index < mCities.size() ? mCities.get(index) : null;
    }

    /**
     * The position of the area with the same id, or 0 when it is not in the list.
     */
    public int getPosByAddress(City city) {
        for (int i = 0; i < mCities.size(); i++) {
            if (mCities.get(i).getId() == city.getId()) {
                return i;
            }
        }
        return 0;
    }
}
