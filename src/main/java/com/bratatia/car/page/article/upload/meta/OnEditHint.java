/*
 * Hint access, hint comparison for diffing, and a flag saying whether an item needs a hint.
 */
package com.bratatia.car.page.article.upload.meta;

import com.prilevel.library.MultiViewModel;

/**
 * 编辑提示, 除了voteItem之外所有其他模型都实现此接口
 */
public interface OnEditHint {
    boolean equalHint(MultiViewModel newItem);

    void setHint(String hint);

    String getHint();

    boolean needHint();
}
