/*
 * Marks draggable view holders and is told when a drag on one starts and ends.
 */
package com.bratatia.car.page.article.upload.other;

public interface ItemTouchHelper {


    void onItemSelected();

    void onItemClear();
}
