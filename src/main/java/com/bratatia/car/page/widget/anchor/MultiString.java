package com.bratatia.car.page.widget.anchor;

import com.prilevel.library.MultiViewModel;

/**
 * One anchor tab: its text and whether it is the current anchor. Rendered by {@link AnchorHolder}.
 */
public class MultiString implements MultiViewModel {
    private String text;
    private boolean selected;

    public MultiString(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    public boolean selected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * H.id.AnchorHolder_com_bratatia_car_page_widget_anchor. Written as the number because the
     * generated H is reached by reflection (see MultiStyleAdapter), like the library does.
     */
    @Override
    public int getViewTypeId() {
        return 10017;
    }

    @Override
    public String getViewTypeName() {
        return null;
    }
}
