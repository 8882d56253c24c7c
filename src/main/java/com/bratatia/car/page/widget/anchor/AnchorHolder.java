package com.bratatia.car.page.widget.anchor;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ExtendsKt;
import com.bratatia.car.R;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * One tab of {@link AnchorLayoutView}: the anchor text, coloured and underlined when it is the
 * current anchor. A tap is reported with the item; the view finds its index.
 */
@Holder
public class AnchorHolder extends ViewHolderWithHelper<MultiString> {

    public AnchorHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_anchor;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, MultiString item, List<Object> payloads, MultiStyleHolder.OnActionListener<MultiString> listener) {
        mHelper.setText(R.id.tv_anchor, item.text())
                .setTextColor(ExtendsKt.getColorEx(getContext(), item.selected() ? R.color.colorAccent : R.color.primary_black), R.id.tv_anchor)
                .setInVisible(item.selected(), R.id.anchor_line)
                .setContentClick(v -> listener.onClick(v, item, adapter));
    }
}
