package com.bratatia.car.page.widget.anchor;

import com.prilevel.holder.H;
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
     * The row type of {@link AnchorHolder} in H.
     */
    @Override
    public int getViewTypeId() {
        return H.id.AnchorHolder_com_bratatia_car_page_widget_anchor;
    }

    @Override
    public String getViewTypeName() {
        return null;
    }
}
