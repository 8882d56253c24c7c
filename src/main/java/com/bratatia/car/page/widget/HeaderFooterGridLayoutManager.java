/*
 * Grid layout manager that copies span count, orientation and reverse layout from a given grid
 * manager. It gives the header at position 0 and the footer at the last position a full row each.
 * Every other position takes its span size from the given manager's lookup at the position minus
 * one, so content keeps the spans it had without the extra items.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class HeaderFooterGridLayoutManager extends GridLayoutManager {
    final GridLayoutManager gridLayoutManager;

    public HeaderFooterGridLayoutManager(Context context, final GridLayoutManager gridLayoutManager) {
        super(context, gridLayoutManager.getSpanCount(),
                gridLayoutManager.getOrientation(), gridLayoutManager.getReverseLayout());
        this.gridLayoutManager = gridLayoutManager;

        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position == 0)                          // header
                    return getSpanCount();
                else if (position == getItemCount() - 1) // footer
                    return getSpanCount();

                return gridLayoutManager.getSpanSizeLookup().getSpanSize(position - 1);
            }
        });
    }

}
