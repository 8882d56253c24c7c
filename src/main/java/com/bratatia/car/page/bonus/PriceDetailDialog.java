package com.bratatia.car.page.bonus;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratatia.base.base.BaseDialog;
import com.bratatia.car.R;
import com.bratatia.car.model.PriceModel;
import com.bratatia.car.page.holder.blocks.PriceUI;

public class PriceDetailDialog extends BaseDialog {
    private OnDismissListener mListener;
    private PriceModel mPriceModel;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_price_detail;
    }

    @Override
    protected int gravity(){
        return Gravity.BOTTOM;
    }

    @Override
    protected int windowHeight(){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initView() {
        addView();
    }

    private void addView(){
        PriceUI.inflateView(PriceUI.TYPE_CART, (LinearLayout) mHelper.getView(R.id.container), mPriceModel);
    }

    @Override
    protected String getDialogTag() {
        return "PriceDetailDialog";
    }

    @Override
    protected int animateStyle(){
        return R.style.dialog_add_cart;
    }

    /**
     * Call this before the dialog is shown, because initView reads mPriceModel.
     */
    public void init(PriceModel priceModel, OnDismissListener listener){
        this.mPriceModel = priceModel;
        this.mListener = listener;
    }

    /**
     * The listener fires whenever the dialog's view is torn down, not only when the user closes
     * it.
     */
    @Override
    public void onDestroyView(){
        if (mListener != null)
            mListener.onDismiss();
        super.onDestroyView();
    }


    public interface OnDismissListener{
        void onDismiss();
    }
}
