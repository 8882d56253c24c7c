/*
 * Reorders list items while they are dragged and hides the "add" entry for the length of a drag.
 * onDragBegin clears the shared mEnableShowAdd flag and onDragOver sets it again. Each then
 * re-binds every DisplayAddItem row so its view can be redrawn against enableShowAdd().
 */
package com.bratatia.car.page.article.upload.ui;

import com.bratatia.car.page.article.upload.meta.BaseDisplayItem;
import com.bratatia.car.page.article.upload.meta.DisplayAddItem;
import com.bratatia.car.page.article.upload.other.ItemTouchHelperAdapter;
import com.prilevel.library.MultiStyleAdapter;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 1, 显示/隐藏 "添加按钮"
 * 2, 拖拽交换item位置
 * <p>
 */
public class ArticlePostAdapter extends MultiStyleAdapter<BaseDisplayItem> implements ItemTouchHelperAdapter {
    private boolean mEnableShowAdd = true;

    // 实际数据交换
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The data list is swapped before the view is notified, so the stored order and the shown
        // order stay the same; returning true accepts the move.
        Collections.swap(getDataSource(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public boolean enableShowAdd() {return mEnableShowAdd;}

    @Override
    public void onDragBegin() {
        mEnableShowAdd = false;
        updateAddHolder();
    }

    @Override
    public void onDragOver() {
        mEnableShowAdd = true;
        updateAddHolder();
    }

    /**
     * Scans the whole list and refreshes every DisplayAddItem it finds; if there is none, nothing
     * is redrawn.
     */
    private void updateAddHolder() {
        List<BaseDisplayItem> source = getDataSource();
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i) instanceof DisplayAddItem) {
                notifyItemChanged(i);
            }
        }
    }

}
