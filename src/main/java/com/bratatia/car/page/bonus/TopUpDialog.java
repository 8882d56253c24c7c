/*
 * Shows a top-up confirmation dialog filled from a Topupex object that setBonusContent must hand
 * over before initView runs. initView binds the title, subtitle, formatted total and button label,
 * then wires confirm to report the data's send() flag to the listener and cancel to dismiss only.
 * If either the helper or the data is missing, nothing is bound and only a debug-mode toast
 * appears.
 */
package com.bratatia.car.page.bonus;

import com.bratatia.base.base.BaseDialog;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.retype.RetTypes;

public class TopUpDialog extends BaseDialog {
    private OnClickListener mListener;
    private RetTypes.RBonus.Topupex mTopUpData;

    @Override
    protected void initView() {
        if (mHelper != null && mTopUpData != null) {
            mHelper.setText(R.id.title, mTopUpData.title());
            mHelper.setText(R.id.sub_title, mTopUpData.sub_title());
            mHelper.setText(R.id.bonus_total, PriceUtil.getPriceStr(mTopUpData.total_amount()));
            mHelper.setText(R.id.btn_confirm, mTopUpData.btn_title());
            mHelper.setClick(R.id.btn_confirm, view -> {
                // The listener is optional, and confirm dismisses the dialog whether or not one
                // was set.
                if (mListener != null) {
                    mListener.onClick(mTopUpData.send());
                }
                dismiss();
            });
            mHelper.setClick(R.id.btn_cancel, view -> dismiss());
        } else {
            Macro.debugMode(() -> ToastEx.show("空指针!"));
        }
    }

    @Override
    protected String getDialogTag() {
        return "TopUpDialog";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_topup;
    }

    /**
     * Only stores its arguments and binds nothing, so calling it after the view is built leaves
     * the shown texts unchanged.
     */
    public void setBonusContent(RetTypes.RBonus.Topupex data, OnClickListener listener) {
        mTopUpData = data;
        mListener = listener;
    }

    public interface OnClickListener {
        public void onClick(boolean send);
    }
}
