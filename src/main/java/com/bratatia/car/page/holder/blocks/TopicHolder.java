/*
 * Shows a topic's title, description and extra text for a block item. The item's showData is
 * parsed as an integer topic id and looked up in the adapter repository's block meta. Any failure,
 * such as a non-numeric id or a missing topic, is caught and only reported by a toast in debug
 * mode.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.article.list.TopicModel;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class TopicHolder extends ViewHolderWithHelper<DisplayItem> {

    public TopicHolder(View contentView) {
        super(contentView);
    }

    @Override
    public void clearView() {
        // The long-click listener returns true, so long presses on the root are consumed and
        // nothing further acts on them.
        mHelper.setLongClick(R.id.root, v -> true);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,
                           DisplayItem displayItem, List<Object> list,
                           MultiStyleHolder.OnActionListener<DisplayItem> onActionListener) {
        BlockAdapter blockAdapter = (BlockAdapter) adapter;
        ContentItem item = displayItem.getContentItem();
        BlockListMeta meta = blockAdapter.getRepository().getBlockMeta();

        String showData = item.showData();

        // When parsing or lookup fails, the title, desc and other texts are not written here, so
        // they keep whatever they last showed.
        try {
            TopicModel model = meta.topic(Integer.parseInt(showData));
            mHelper.setText(R.id.title, model.title());
            mHelper.setText(R.id.desc, model.desc());
            mHelper.setText(R.id.other, model.other());
        } catch (Exception e) {
            Macro.debugMode(() -> ToastEx.show("topicId解析有误:" + showData));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_topic;
    }
}
