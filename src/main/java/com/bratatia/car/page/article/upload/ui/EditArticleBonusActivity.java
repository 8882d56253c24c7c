/*
 * Collects a per-item amount and a total bonus amount for an article, checks them as the user
 * types, and hands an ArticleBonus back to the calling activity as its result. One of the three
 * static openers starts the screen for a result and passes a type extra. init builds a
 * BonusSendManager, whose needSpinnerDialog callback supplies the rate and the remaining balance.
 * onResume sends a predeposit request when the user is logged in, and the event-bus handlers act
 * only on the reply or error that matches the pending call. The send button runs the checks again
 * and either returns RESULT_OK with the bonus or shows the error message, while back always
 * returns RESULT_CANCELED.
 */
package com.bratatia.car.page.article.upload.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.page.article.preview.ArticleBonus;
import com.bratatia.car.page.article.preview.UgcSettingModel;
import com.bratatia.car.page.bonus.BonusSendManager;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditArticleBonusActivity extends BaseActivity {

    public static final String BONUS_TAG = "bonus_tag";
    public static final int REQUEST_CODE = 10004;

    private BonusSendManager mManager;
    private double mBonusMax;
    private int mBonusRatio;

    private double mSendPer;
    private double mSendTotal;

    public static void OpenForRead(Activity activity) {
        Open(activity, UgcSettingModel.BONUS_TYPE_READ);
    }

    public static void OpenForVote(Activity activity) {
        Open(activity, UgcSettingModel.BONUS_TYPE_VOTE);
    }

    public static void OpenForAnswer(Activity activity) {
        Open(activity, UgcSettingModel.BONUS_TYPE_ANSWER);
    }

    private static void Open(Activity activity, int type) {
        Intent intent = new Intent(activity, EditArticleBonusActivity.class);
        intent.putExtra("type", type);
        // The caller matches the result by REQUEST_CODE and reads the ArticleBonus under
        // BONUS_TAG.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mManager = new BonusSendManager(mHelper);
        // A launch without the type extra falls back to 0, which is handed to refreshArticleTip
        // unchanged.
        int type = getIntent().getIntExtra("type", 0);
        mManager.refreshArticleTip(type);
        initView();
        register_bus();
    }

    protected void initView() {
        EditArticleBonusActivity theActivity = this;
        ((ToolBarEx) mHelper.getView(R.id.toolbar_ex)).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                theActivity.onBackPressed();
            }
        });
        mHelper.requestFocus(R.id.per_amount);
        mHelper.setContentClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctorHelper.collapseSoftInput(theActivity);
            }
        });
        mHelper.setClick(R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                theActivity.returnWithResult();
            }
        });
        // The rate and balance from this callback are kept on the activity because checkInput caps
        // the total at mBonusMax and returnWithResult copies mBonusRatio into the ArticleBonus;
        // they are also passed back to the manager.
        mManager.needSpinnerDialog((bonusRate, remainBonus) -> {
            theActivity.mBonusRatio = bonusRate;
            theActivity.mBonusMax = remainBonus;
            theActivity.mManager.setBonusRateAndRemainMoney(theActivity.mBonusRatio, theActivity.mBonusMax);
        });

        // On each edit, the field's text first goes to the manager's checkInputMoney for that
        // field, and then checkInput re-checks both fields. The message checkInput returns is
        // dropped here, so typing only updates the button state and the total label.
        mHelper.setTextChangeListener(R.id.per_amount,
                (s, start, before, count) -> theActivity.mManager.checkInputMoney(R.id.per_amount, s),
                s -> theActivity.checkInput());
        mHelper.setTextChangeListener(R.id.total_amount,
                (s, start, before, count) -> theActivity.mManager.checkInputMoney(R.id.total_amount, s),
                s -> theActivity.checkInput());
        // mSendTotal is still 0 at this point, so the label starts out showing the price of 0.
        mHelper.setText(R.id.total_amount_last, PriceUtil.getUnitPrice(mSendTotal));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppState.Account.hasLogined()) {
            // A non-null call means a predeposit request is still pending, so resuming again does
            // not send a second one. A logged-out user sends no request at all.
            if (call != null) {
                return;
            }
            call = Requestor.Bonus.predeposit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RBonus.Predeposit data) {
        // needHandle filters out replies to other requests. Clearing call lets the next onResume
        // ask again.
        if (data.needHandle(call)) {
            mManager.setBonusData(data.share_bonus_rate());
            call = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        if (error.needHandle(call)) {
            ToastEx.show(error.getErrorMsg());
            call = null;
        }
    }

    /**
     * Returns null when both amounts pass, otherwise the first message hit. The button is disabled
     * first and re-enabled only once both values parse to non-zero numbers, so it stays enabled
     * even when the over-balance or per-over-total message is returned. For example, with
     * mBonusMax 50, per 10 and total 60, the button is enabled and the over-balance message comes
     * back.
     */
    private String checkInput() {
        enableBtn(false);
        String perString = mHelper.getEditText(R.id.per_amount);
        String perMsg = checkMoney(perString);
        if (!TextUtils.isEmpty(perMsg)) {
            return perMsg;
        }
        String totalString = mHelper.getEditText(R.id.total_amount);
        String totalMsg = checkMoney(totalString);
        if (!TextUtils.isEmpty(totalMsg)) {
            return totalMsg;
        }
        try {
            // 异常输入过滤
            mSendPer = Double.parseDouble(perString);
            mSendTotal = Double.parseDouble(totalString);
        } catch (NumberFormatException e) {
            return "请输入正确数字";
        }
        // This catches zero spellings that checkMoney lets through, for example "0.00" parses to
        // 0.0 here and resets the label to 0.
        if (mSendPer == 0 || mSendTotal == 0) {
            mHelper.setText(R.id.total_amount_last, PriceUtil.getUnitPrice(0.0));
            return "红包金额不能为0";
        }
        mHelper.setText(R.id.total_amount_last, PriceUtil.getUnitPrice(mSendTotal));
        enableBtn(true);
        // perMsg is null at this point, because checkMoney returned null, so passing both checks
        // returns null.
        if (mSendTotal > mBonusMax) {
            perMsg =  "红包总额大于已有红包金额";
        } else if (mSendPer > mSendTotal) {
            perMsg =  "单个金额不能大于总额!";
        }
        return perMsg;
    }

    /**
     * Any other text returns null, which checkInput treats as a pass before parsing.
     */
    private String checkMoney(String string) {
        String msg = null;
        // Only empty text or exactly "0" counts as zero here and resets the total label to 0.
        // Spellings such as "0.00" go on to the parse, and the zero check after it.
        if (TextUtils.isEmpty(string) || "0".equals(string)) {
            msg = "红包金额不能为0";
            mHelper.setText(R.id.total_amount_last, PriceUtil.getUnitPrice(0.0));
        }
        return msg;
    }

    private void returnWithResult() {
        // The checks run again here rather than relying on the button, because the button can be
        // enabled while the total exceeds the balance or the per amount exceeds the total.
        String s = checkInput();
        if (TextUtils.isEmpty(s)) {
            ArticleBonus bonus = new ArticleBonus();
            bonus.setRate(mBonusRatio);
            bonus.setPerAmount(mSendPer);
            bonus.setTotalAmount(mSendTotal);
            Intent intent = new Intent();
            intent.putExtra(BONUS_TAG, bonus);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastEx.show(s);
        }
    }

    private void returnWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void enableBtn(boolean enable) {
        mManager.setBtnEnable(enable);
    }

    @Override
    public void onBackPressed() {
        // The toolbar back listener also routes here, so every back path finishes with
        // RESULT_CANCELED.
        returnWithCancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_add_bonus;
    }

    @Override
    protected void onDestroy() {
        // mManager is set only in init, so it can still be null here.
        if (mManager != null) {
            mManager.onDestroy();
        }
        super.onDestroy();
    }
}
