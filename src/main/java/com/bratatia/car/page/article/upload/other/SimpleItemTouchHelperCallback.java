/*
 * Lets a RecyclerView's rows be reordered by long-press dragging up or down, with swiping turned
 * off. Only view holders that implement this package's ItemTouchHelper interface can move. For
 * them, a drag start calls the holder's onItemSelected and then the adapter's onDragBegin. Each
 * pass over another row hands both adapter positions to onItemMove, and the drop calls onItemClear
 * and then onDragOver.
 */
package com.bratatia.car.page.article.upload.other;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {

    private static final float ALPHA_FULL = 1.0f;
    /**
     * Gets the move and drag begin and end events; its onItemMove result is not used here.
     */
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 means the helper never starts a drag on this row, so rows without the marker
        // interface stay fixed.
        if (!(viewHolder instanceof com.bratatia.car.page.article.upload.other.ItemTouchHelper))
            return 0;
        final int dragFlags;
        // Both layout managers get vertical drag only, and the swipe flags passed below are 0.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = android.support.v7.widget.helper.ItemTouchHelper.UP | android.support.v7.widget.helper.ItemTouchHelper.DOWN;

        } else {
            dragFlags = android.support.v7.widget.helper.ItemTouchHelper.UP | android.support.v7.widget.helper.ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The simple name ItemTouchHelper here is this package's interface, so both rows must
        // carry the marker; returning true tells the helper the move took place.
        if (source instanceof com.bratatia.car.page.article.upload.other.ItemTouchHelper && target instanceof ItemTouchHelper) {
            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        if (actionState == android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = ALPHA_FULL - Math.abs(dx) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dx);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Every non-idle state on a marker row counts as a drag start; the idle call, where the
        // row can be null, only reaches super.
        if (actionState != android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof com.bratatia.car.page.article.upload.other.ItemTouchHelper) {
                com.bratatia.car.page.article.upload.other.ItemTouchHelper itemViewHolder = (com.bratatia.car.page.article.upload.other.ItemTouchHelper) viewHolder;
                itemViewHolder.onItemSelected();
                mAdapter.onDragBegin();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity after the drop, before the holder and adapter are told that the
        // drag is over.
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        if (viewHolder instanceof com.bratatia.car.page.article.upload.other.ItemTouchHelper) {
            com.bratatia.car.page.article.upload.other.ItemTouchHelper itemViewHolder = (com.bratatia.car.page.article.upload.other.ItemTouchHelper) viewHolder;
            itemViewHolder.onItemClear();
            mAdapter.onDragOver();
        }
    }
}
