/*
 * Lays out up to 28 text labels from a block in 7 rows of 4. clearView hides every row, resets the
 * labels' visibility and drops their clicks. renderView then shows the row each item falls in,
 * sets the label text from showData for "keyword" blocks or from the title otherwise, and installs
 * a click. Inside a SearchFragment the click calls onSelectWord with the label text instead of the
 * adapter callback.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.search.SearchFragment;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class FlowLayoutHolder extends ViewHolderWithHelper<DisplayItem> {

    /**
     * There are 28 label ids, four for each row in mContainerIds; items past the 28th are not
     * shown.
     */
    private int[] mViewIds = new int[]{
            R.id.label_1, R.id.label_2, R.id.label_3, R.id.label_4, R.id.label_5, R.id.label_6, R.id.label_7, R.id.label_8, R.id.label_9
            , R.id.label_10, R.id.label_11, R.id.label_12, R.id.label_13, R.id.label_14, R.id.label_15, R.id.label_16, R.id.label_17, R.id.label_18
            , R.id.label_19, R.id.label_20, R.id.label_21, R.id.label_22, R.id.label_23, R.id.label_24, R.id.label_25, R.id.label_26, R.id.label_27
            , R.id.label_28};

    private int[] mContainerIds = new int[] {
            R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_4, R.id.row_5, R.id.row_6, R.id.row_7
    };

    public FlowLayoutHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        mHelper.setVisible(false, mContainerIds);
        mHelper.setInVisible(false, mViewIds);
        mHelper.clearClick(mViewIds);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        List<ContentItem> contents = data.getBlock().items();
        // The first item's showType decides the text source for every label.
        final String showType = contents.get(0).showType();
        final int contentSize = contents.size();
        // Too many items only produces a debug toast, and the loop below still fills the first 28
        // labels.
        if (contentSize > mViewIds.length) {
            Macro.debugMode(()-> ToastEx.show("FlowLayout越界! 实际个数为: " + contentSize));
        }
        for (int i = 0; i < Math.min(contentSize, mViewIds.length); i++) {
            final ContentItem contentItem = contents.get(i);
            // four labels per row
            int flowIndex = i + 1;
            boolean divide = flowIndex % 4 == 0;
            final int dividendIndex = divide ? 1 : 0;

            final String content;
            if ("keyword".equals(showType)) {
                content = contentItem.showData();
            } else {
                content = contentItem.title();
            }

            // The row index works out to i / 4. For i = 3, flowIndex is 4 and 4 / 4 - 1 = 0; for i
            // = 4, flowIndex is 5 and 5 / 4 - 0 = 1.
            mHelper.setVisible(true, mContainerIds[flowIndex / 4 - dividendIndex]);
            mHelper.setText(mViewIds[i], content);
            mHelper.setInVisible(true, mViewIds[i]);
            // This click is replaced at once by one of the two below.
            mHelper.setClick(mViewIds[i], (view) -> callback.onClick(view, data, adapter, contentItem));
            if (mHelper.getFragment() instanceof SearchFragment) {
                mHelper.setClick(mViewIds[i], view -> ((SearchFragment)mHelper.getFragment()).onSelectWord(content));
            } else {
                mHelper.setClick(mViewIds[i], (view) -> callback.onClick(view, data, adapter, contentItem));
            }

        }
    }

    @Override public int getLayoutId() {
        return R.layout.holder_flow_layout;
    }
}
