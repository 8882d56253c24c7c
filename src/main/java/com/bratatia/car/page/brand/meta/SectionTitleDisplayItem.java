package com.bratatia.car.page.brand.meta;

import com.bratatia.car.model.BaseDisplayItem;

/**
 * A section title row (a letter, or a heading like "全部") of the city and brand pickers.
 */
public class SectionTitleDisplayItem extends BaseDisplayItem {
    private String title;

    public SectionTitleDisplayItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getViewTypeName() {
        // the @Holder key of SectionTitleViewHolder
        return "section_title";
    }
}
