package com.bratatia.car.model;

import com.prilevel.library.MultiViewModel;

/**
 * Base of the rows of the city and brand pickers. Rows pick their holder by name (an @Holder key,
 * see H.name); subclasses return it from getViewTypeName.
 */
public class BaseDisplayItem implements MultiViewModel {

    @Override
    public int getViewTypeId() {
        return 0;
    }

    @Override
    public String getViewTypeName() {
        return null;
    }
}
