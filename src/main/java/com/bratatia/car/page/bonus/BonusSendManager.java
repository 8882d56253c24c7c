package com.bratatia.car.page.bonus;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration2;
import com.bratatia.car.page.widget.ToolBarEx;
import com.prilevel.holder.H;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送红包业务,其中一些业务场景需对应监听外部传入的接口
 */
public class BonusSendManager {
    /**
     * Choices shown in the bottom sheet. Item 0 is reported as the default selection by
     * setBonusData.
     */
    private List<BonusModel.BonusRatio> mBonusRatios = new ArrayList<>();
    private ViewHelper mHelper;
    private BottomSheetDialog mSpinnerDialog;
    private MultiStyleAdapter<BonusModel.BonusRatio> mAdapter;
    /**
     * Upper limit for checkInputMoney. It is set by setBonusRateAndRemainMoney and stays 0 until
     * then.
     */
    private double mBonusMax;
    private OnBonusSelectedListener mListener;

    public BonusSendManager(ViewHelper helper) {
        this.mHelper = helper;
        setBtnEnable(false);

        ToolBarEx toolbar = (ToolBarEx) mHelper.getView(R.id.toolbar_ex);
        toolbar.setMenuClickListener((v)-> WebActivity.open("红包规则",Macro.URL_BONUS_RULES()));

    }

    /**
     * Call this before setBonusData so the default selection reaches the listener. Call it before
     * view_1 can be tapped, since seeMoreBonusRate uses the dialog and the adapter built here.
     */
    public void needSpinnerDialog(OnBonusSelectedListener listener) {
        this.mListener = listener;
        mSpinnerDialog = new BottomSheetDialog(mHelper.getContext()) {
            // Every close that goes through dismiss(), including an item click, turns the arrow
            // back up.
            @Override
            public void dismiss() {
                setAngleDown(false);
                super.dismiss();
            }
        };
        mSpinnerDialog.setContentView(R.layout.widget_bottom_sheet);

        // This must run after setContentView, because it looks up the RecyclerView inside the
        // dialog's content.
        initSpinnerView();

        mHelper.setClick(R.id.view_1, (v)-> seeMoreBonusRate());

    }

    /**
     * On null or empty input the list stays empty, a dialog is shown, and pressing its button
     * closes the whole activity. Otherwise the first ratio is reported at once as the current
     * choice.
     */
    public void setBonusData(List<BonusModel.BonusRatio> datas){
        mBonusRatios.clear();
        if(datas == null || datas.isEmpty()) {
            //没有可分享的红包时弹出对话框并关闭页面
            FunctorHelper.createDialog(
                    mHelper.getContext()
                    , "红包"
                    , "您没有可分享的红包!"
                    , (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                        mHelper.getActivity().finish();
                    });
            return;
        }
        mBonusRatios.addAll(datas);
        BonusModel.BonusRatio current = mBonusRatios.get(0);
        if(mListener != null)
            mListener.onBonusSelected(current.rate(), current.total());
    }

    /**
     * Null or empty text falls back to the default refund notice.
     */
    void setExpireTip(String shouldShowText){
        mHelper.setText(R.id.expire_tip, TextUtils.isEmpty(shouldShowText) ? "未领取的红包,将于24小时后发起退款" : shouldShowText);
    }

    private void setAngleDown(boolean down) {
        mHelper.setSelect(down, R.id.angle_down);
    }

    /**
     * total is shown as the shareable balance and also becomes the cap enforced by
     * checkInputMoney.
     */
    public void setBonusRateAndRemainMoney(int rate, double total) {
        this.mBonusMax = total;
        mHelper.setText(R.id.bonus_ratio, "折扣率" + FunctorHelper.addBlank(2) + FunctorHelper.redLightText(rate + "%"));
        mHelper.setText(R.id.remain_amount, "可分享余额:" + FunctorHelper.addBlank(1) + PriceUtil.getUnitPrice(total));
    }

    /**
     * Hybrid mode shows the random icon and labels the amount as a total. Otherwise the amount is
     * per bonus and the icon is hidden.
     */
    void refreshRandomTip(boolean isHybird, double total){
        String tip;
        boolean visible;
        Resources rs = mHelper.getContext().getResources();
        if(isHybird){
            visible = true;
            tip = FunctorHelper.toColorHtml("#454545",rs.getString(R.string.label_bonusallmoneyreadme),false);
            tip = tip + FunctorHelper.toSpaceHtml(1);
            tip = tip + FunctorHelper.toColorHtml("#1D5DAF",rs.getString(R.string.label_bonusallmoneyreadme2),false);
        } else {
            visible = false;
            tip = FunctorHelper.toColorHtml("#454545",rs.getString(R.string.label_bonussinmoneyreadme),false);
            tip = tip + FunctorHelper.toSpaceHtml(1);
            tip = tip + FunctorHelper.toColorHtml("#1D5DAF",rs.getString(R.string.label_bonussinmoneyreadme2),false);
        }
        mHelper.setText(R.id.money_title, isHybird ? "总金额" : "单个金额");
        mHelper.setVisible(visible, R.id.iv_random);
        mHelper.setText(R.id.money_change, tip);
        mHelper.setText(R.id.total_money, PriceUtil.getUnitPrice(total));
    }

    /**
     * Only types 0, 1 and 2 are handled. Any other value leaves the current texts unchanged.
     */
    public void refreshArticleTip(int type){
        switch (type){
            case 0:
                mHelper.setText(R.id.per_amount_title, "阅读 / 人");
                mHelper.setText(R.id.per_amount_tip, "每人阅读文章后可得红包");
                break;
            case 1:
                mHelper.setText(R.id.per_amount_title, "投票 / 组");
                mHelper.setText(R.id.per_amount_tip, "每组投票每人可得红包");
                break;
            case 2:
                mHelper.setText(R.id.per_amount_title, "题目 / 道");
                mHelper.setText(R.id.per_amount_tip, "答对每道题可得红包");
                break;
        }
    }
    /**
     * The list is pushed again on every open so it reflects the latest setBonusData. show() runs
     * only when the dialog is not already open.
     */
    private void seeMoreBonusRate() {
        mAdapter.setList(mBonusRatios);
        if (!mSpinnerDialog.isShowing()) {
            mSpinnerDialog.show();
            setAngleDown(true);
        }
    }

    private void initSpinnerView() {
        // The adapter and RecyclerView are wired only once, even if this is reached again.
        if (mAdapter == null) {
            mAdapter = new MultiStyleAdapter<>();
            mAdapter.setDefaultHolderId(H.id.GiftHolder_GoodsHolder_com_bratatia_car_page_holder);
            //以下设置holder产生的效果的事件映射机制到此类中对应的接口实现
            mAdapter.setOnClickListener(new MultiStyleHolder.OnActionListener<BonusModel.BonusRatio>() {
                @Override
                public void onClick(View v, BonusModel.BonusRatio data, MultiStyleAdapter adapter, Object... object) {
                    if(mListener != null)
                        mListener.onBonusSelected(data.rate(),data.total());
                    // Closing through dismiss() also resets the arrow.
                    mSpinnerDialog.dismiss();
                }

                @Override
                public void onLongClick(View v, BonusModel.BonusRatio data, MultiStyleAdapter adapter, Object... object) {

                }
            });
            RecyclerView recyclerView = (RecyclerView) mSpinnerDialog.findViewById(R.id.recyclerView);
            recyclerView.addItemDecoration(new DynamicItemDecoration2(mHelper.getContext()));
            recyclerView.setLayoutManager(new LinearLayoutManager(mHelper.getContext()));
            recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * 防止赠送红包时第一位输入0的情况,并限制一次发送的红包个数
     */
    void checkInputCount(int viewId, CharSequence input) {
        String value = input.toString();
        if (value.startsWith("0") && value.length() > 1) {
            value = value.substring(1);
            resetEditText(viewId, value);
        }
        if (value.length() >= String.valueOf(500).length()) {
            if (Integer.parseInt(value) > 500) {
                ToastEx.show("一次最多发送红包" + 500 + "个");
                value = value.substring(0, value.length() - 1);
                resetEditText(viewId, value);
            }
        }
    }

    /**
     * Each step works on the result of the step before. Examples: ".5" becomes empty, "05" becomes
     * "5", "0.5" is kept, "1.234" becomes "1.23". With a cap of 10, "12" becomes "1".
     */
    public void checkInputMoney(int viewId, CharSequence input) {
        String text = input.toString();
        if(text.startsWith(".")){
            text = "";
            resetEditText(viewId, text);
        }
        if (text.startsWith("0") && text.length() > 1) {
            if (text.contains(".")) {
                // A dot right after the leading 0 is a valid decimal such as "0.5", so it is left
                // alone.
                if (text.indexOf(".") != 1) {
                    text = text.substring(1, text.length());
                    resetEditText(viewId, text);
                }
            } else {
                text = text.substring(1, text.length());
                resetEditText(viewId, text);
            }
        }
        //金额精确到0.01
        if (text.contains(".") && (text.length() - 1 - text.indexOf(".")) > 2) {
            text = text.substring(0, text.indexOf(".") + 3);
            resetEditText(viewId, text);
        }

        //不能大于可分享的最大金额
        if(!TextUtils.isEmpty(text)) {
            try{
                double value = Double.parseDouble(text);
                if(value > mBonusMax){
                    String trimmed = text.substring(0,text.length() - 1);
                    resetEditText(viewId, TextUtils.isEmpty(trimmed) ? "" : trimmed);
                    ToastEx.show("不能大于可分享的最大金额!");
                }
            } catch(Exception e){
                Macro.debugMode(()-> ToastEx.show("checkInputMoney有问题:" + e.getMessage()));
            }
        }
    }

    /**
     * After replacing the text, the cursor moves to the end so further typing appends.
     */
    private void resetEditText(int viewId, String value) {
        if (TextUtils.isEmpty(value)) {
            mHelper.setEditText(viewId, "");
        } else {
            mHelper.setEditText(viewId, value);
            EditText et = (EditText) mHelper.getView(viewId);
            et.setSelection(value.length());
        }

    }

    public void setBtnEnable(boolean enable) {
        mHelper.setEnable(enable, R.id.btn_send);
    }

    /**
     * The list and helper are set to null, so this manager must not be used after this call.
     */
    public void onDestroy() {
        if(mSpinnerDialog != null && mSpinnerDialog.isShowing()){
            mSpinnerDialog.dismiss();
        }
        if(mAdapter != null){
            mAdapter.onDestory();
        }
        mBonusRatios.clear();
        mBonusRatios = null;
        mHelper = null;
        mListener = null;
    }

    public interface OnBonusSelectedListener {
        void onBonusSelected(int bonusRatio, double total);
    }
}
