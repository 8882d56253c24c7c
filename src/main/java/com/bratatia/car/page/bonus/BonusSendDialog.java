/*
 * Shows the amount and ratio of a bonus about to be sent and lets the user pick a share target;
 * init must be called before show so initView has the values. A share click records the target and
 * makes a random or normal bonus request, and when the Make reply for that call arrives it is
 * shared to the chosen target and the dialog closes. Errors for the call are shown and clear it so
 * the user can try again.
 */
package com.bratatia.car.page.bonus;

import android.view.ViewGroup;

import com.bratatia.base.base.BaseDialog;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.page.util.PayUtil;
import com.bratatia.car.page.util.ShareUtils;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BonusSendDialog extends BaseDialog {
    /**
     * Set by each share button before the request and attached to the Make reply, so the last
     * target clicked before the reply is used.
     */
    private String mShareType;

    @Override
    protected String getDialogTag() {
        return "BonusSendDialog";
    }

    @Override
    protected int windowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bonus_send;
    }

    private String mFromType;
    private String mBonusSn;
    private int mMemberId;
    private int mBonusRatio;
    private double mMoney;
    private int mNumber;
    private boolean mRandom;
    private String mMessage;

    /**
     * Only stores values; they are read when initView runs and when a share button makes a
     * request.
     */
    public void init(String mFromType, String mBonusSn, int mMemberId, int mBonusRatio,
                     double mMoney,int mNumber, boolean mRandom, String mMessage) {
        this.mFromType = mFromType;
        this.mBonusSn = mBonusSn;
        this.mMemberId = mMemberId;
        this.mBonusRatio = mBonusRatio;
        this.mMoney = mMoney;
        this.mNumber = mNumber;
        this.mRandom = mRandom;
        this.mMessage = mMessage;
    }

    @Override
    protected void initView() {
        register_bus();
        FunctorHelper.setAvatar(mHelper,R.id.avatar,null,null);
        mHelper.setText(R.id.share_money, PriceUtil.getUnitPrice(mMoney));
        mHelper.setText(R.id.bonus_ratio, String.valueOf(mBonusRatio));
        mHelper.setClick(R.id.shareWx, view->{
            mShareType = ShareUtils.TYPE_FRIEND;
            onClick();
        });
        mHelper.setClick(R.id.shareFd, view->{
            mShareType = ShareUtils.TYPE_TIME_LINE;
            onClick();
        });
        mHelper.setClick(R.id.shareQQ, view->{
                mShareType = ShareUtils.TYPE_QQ;
                onClick();
        });

    }

    private void onClick() {
        // QQ always proceeds; the other targets need installWx() to return true, otherwise a toast
        // asks to install WeChat.
        if (PayUtil.installWx() || ShareUtils.TYPE_QQ.equals(mShareType)) {
            // Only one request at a time; the Make or Error handler clears mCall.
            if (null != mCall) return;
            if (mRandom) {
                mCall = Requestor.Bonus.make_random(mFromType, mBonusSn, mMemberId, mBonusRatio, mMessage, mMoney,mNumber);
            } else {
                // mMoney is the total from money(), so fixed mode divides it back to the
                // per-packet amount, e.g. 15.00 over 3 gives 5.00.
                mCall = Requestor.Bonus.make_normal(mFromType, mBonusSn, mMemberId, mBonusRatio, mMessage, mMoney / mNumber,mNumber);
            }
        } else {
            ToastEx.show("请先安装微信!");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RBonus.Make message) {
        if (message.needHandle(mCall)) {
            // The share type must be set on the reply before ShareUtils.share uses it.
            message.setShareType(mShareType);
            ShareUtils.share(getActivity(), message, null);
            dismiss();
            mCall = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        if (error.needHandle(mCall)) {
            ToastEx.show(error.getErrorMsg());
            mCall = null;
        }
    }
}
