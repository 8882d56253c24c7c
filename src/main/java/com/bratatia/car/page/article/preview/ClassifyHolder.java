/*
 * Renders one StringWrapper as a text label in a MultiStyleAdapter list row. Row clicks are
 * forwarded to the adapter's action listener with the item and its current position.
 */
package com.bratatia.car.page.article.preview;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.StringWrapper;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class ClassifyHolder extends ViewHolderWithHelper<StringWrapper>{

    public ClassifyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        // Clearing the label before the row is reused keeps a recycled row from briefly showing
        // the previous item's text.
        mHelper.clearText(R.id.label);
    }

    @Override
    public void renderView(final MultiStyleAdapter adapter, final StringWrapper title, final List<Object> payloads, final MultiStyleHolder.OnActionListener<StringWrapper> listener) {
        String categoryTitle = title.getText();
        mHelper.setText(R.id.label, categoryTitle);
        // The position is looked up from the adapter when the click happens, so it reflects where
        // the item sits at tap time rather than at bind time.
        mHelper.setContentClick(view -> listener.onClick(view, title, adapter, getPosByObject(adapter, title)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_classify;
    }
}
