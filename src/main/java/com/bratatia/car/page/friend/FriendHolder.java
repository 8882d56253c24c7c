/*
 * Shows one friend-list member. The content item's showData is parsed as a member id, and the
 * member description is looked up in the BlockAdapter repository's block meta. When no description
 * matches, nothing is bound and no click is set.
 */
package com.bratatia.car.page.friend;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.page.block.BlockAdapter;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * A member of a friend list (BlockUtils.transFromFriendMetaToSpecialBlock): avatar, nickname and
 * whether they are followed, from the page meta's member descriptions; a tap sends the content
 * item, whose "url" action opens the member's page.
 */
@Holder
public class FriendHolder extends ViewHolderWithHelper<DisplayItem> {
    private String mAvatar;

    public FriendHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_friend;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        ContentItem content = item.getContentItem();
        // The adapter must be a BlockAdapter, and showData must be a decimal integer, or parseInt
        // throws NumberFormatException.
        FriendModel.MemberDescription member = ((BlockAdapter) adapter).getRepository().getBlockMeta()
                .mem_desc(Integer.parseInt(content.showData()));
        if (member == null) return;
        // The avatar value from the previous bind is passed in, and the returned one is kept for
        // the next bind of this holder.
        mAvatar = FunctorHelper.setAvatar(mHelper, R.id.avatar, member.avatar(), mAvatar);
        mHelper.setText(R.id.nickname, member.nickname());
        // A member who is not followed gets an empty label, not a hidden view.
        mHelper.setText(R.id.subscribed, member.subscribed() ? "已关注" : "");
        mHelper.setContentClick(v -> {
            // The content item goes to the listener as its extra argument.
            if (listener != null) listener.onClick(v, item, adapter, content);
        });
    }
}
