/*
 * Dialog that lists refund reasons through CancelReasonAdapter; tapping one reports its index to
 * the listener and closes the dialog.
 */
package com.bratatia.car.page.order;

import android.widget.ListView;

import com.bratatia.base.base.BaseDialog;
import com.bratatia.car.R;
import com.bratatia.car.model.OrderModel;

import java.util.List;

public class CancelReasonDialog extends BaseDialog {

    private CancelReasonAdapter mAdapter;
    private OnConfirmListener mConfirmListener;
    /**
     * Handed to the adapter in initView, so the reasons set before the view is built are the ones
     * shown.
     */
    private List<OrderModel.RefundReason> mReasons;

    @Override
    protected void initView() {
        mAdapter = new CancelReasonAdapter(getContext());
        mAdapter.setData(mReasons);
        ListView lvReason = mHelper.getView(R.id.lv_reason);
        lvReason.setAdapter(mAdapter);
        // The position passed on is the reason's index in the list given to setCancelReason.
        lvReason.setOnItemClickListener((adapterView, view, position, id) -> {
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm(position);
            }
            // Closes whether or not a listener is set.
            dismiss();
        });
    }

    public void setCancelReason(List<OrderModel.RefundReason> reasons, OnConfirmListener listener) {
        this.mConfirmListener = listener;
        this.mReasons = reasons;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cancel_reason;
    }

    @Override
    protected String getDialogTag() {
        return "CancelReasonDialog";
    }

    public interface OnConfirmListener {
        void onConfirm(int index);
    }
}
