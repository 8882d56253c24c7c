/*
 * Shows a section-title row by putting the item's title into the holder_section_title layout. The
 * @Holder key "section_title" is the value SectionTitleDisplayItem.getViewTypeName returns, so the
 * adapter uses this holder for those rows.
 */
package com.bratatia.car.page.brand.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.page.brand.meta.SectionTitleDisplayItem;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * The letter heading of a grouped list (cities, brands); not clickable.
 */
@Holder("section_title")
public class SectionTitleViewHolder extends ViewHolderWithHelper<SectionTitleDisplayItem> {

    public SectionTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_section_title;
    }

    /**
     * There is nothing to reset, because renderView rewrites the title on every bind.
     */
    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, SectionTitleDisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<SectionTitleDisplayItem> listener) {
        // No click handler is attached, so the listener never hears from title rows.
        mHelper.setText(R.id.title, item.getTitle());
    }
}
