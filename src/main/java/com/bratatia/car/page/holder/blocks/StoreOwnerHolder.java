/*
 * Shows the store owner row. The data comes from the BlockAdapter repository's block meta
 * (shopTitle), not from the bound item, which is unused. The visitor badge shows the owner's
 * new_visitors count.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.page.block.BlockAdapter;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * Row 0 of the store: the owner from the page meta's shopTitle (avatar, name, company) and the
 * count of new visitors, hidden at 0.
 */
@Holder
public class StoreOwnerHolder extends ViewHolderWithHelper<DisplayItem> {
    private String mAvatar;

    public StoreOwnerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_store_owner;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        // The adapter must be a BlockAdapter, or the cast throws.
        FriendModel.MemberDescription owner = ((BlockAdapter) adapter).getRepository().getBlockMeta().shopTitle();
        // Without a shopTitle in the meta, none of the views are bound.
        if (owner == null) {
            return;
        }
        // The avatar from the previous bind is passed in, and the returned value is kept for the
        // next bind.
        mAvatar = FunctorHelper.setAvatar(mHelper, R.id.avatar, owner.avatar(), mAvatar);
        mHelper.setText(R.id.name, owner.nickname());
        mHelper.setText(R.id.company, owner.company());
        int visitors = owner.new_visitors();
        // A count of 0 or less hides the badge, while 3 shows "3". The text is set even while the
        // badge is hidden.
        mHelper.setVisible(visitors > 0, R.id.visitors);
        mHelper.setText(R.id.visitors, String.valueOf(visitors));
    }
}
