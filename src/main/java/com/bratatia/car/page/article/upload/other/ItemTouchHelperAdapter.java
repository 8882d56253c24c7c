/*
 * Receives row moves, plus drag start and end, from SimpleItemTouchHelperCallback.
 */
package com.bratatia.car.page.article.upload.other;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onDragOver();

    void onDragBegin();
}
