/*
 * Dialog offering six kinds of article content; a tap hands the matching
 * ArticleTypesCenter.ShowType value to the listener and closes the dialog.
 */
package com.bratatia.car.page.article.upload.other;

import com.bratatia.base.base.BaseDialog;
import com.bratatia.car.R;
import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;

public class AddAlert extends BaseDialog {
    private OnClickListener mListener;

    @Override
    protected void initView() {
        // Without the view helper no buttons are wired, so the dialog shows but taps do nothing.
        if (mHelper == null)
            return;
        // Each handler calls mListener directly, so setClickListener must be called before any
        // button is tapped.
        mHelper.setClick(R.id.add_text, view -> {
            mListener.onClick(ArticleTypesCenter.ShowType.TEXT);
            dismiss();
        });
        mHelper.setClick(R.id.add_img, view -> {
            mListener.onClick(ArticleTypesCenter.ShowType.IMAGE);
            dismiss();
        });
        mHelper.setClick(R.id.add_video, view -> {
            mListener.onClick(ArticleTypesCenter.ShowType.VIDEO);
            dismiss();
        });
        mHelper.setClick(R.id.add_goods, view -> {
            mListener.onClick(ArticleTypesCenter.ShowType.GOODS);
            dismiss();
        });
        mHelper.setClick(R.id.add_choice, view -> {
            mListener.onClick(ArticleTypesCenter.ShowType.CHOICE);
            dismiss();
        });
        mHelper.setClick(R.id.add_vote, view -> {
            mListener.onClick(ArticleTypesCenter.ShowType.VOTE);
            dismiss();
        });
    }

    /**
     * Returns this so the listener can be set in a chain right after construction.
     */
    public AddAlert setClickListener(OnClickListener clickListener) {
        this.mListener = clickListener;
        return this;
    }

    public interface OnClickListener {
        void onClick(int type);
    }

    @Override
    protected int animateStyle() {
        return R.style.dialog_add_article;
    }

    @Override
    protected String getDialogTag() {
        return "AddAlert";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_add_dialog;
    }

}
