/*
 * Lets the user split bonus money into several red packets and send them, either directly to one
 * friend or through a share dialog. The static openers put a source type and its data into the
 * launch intent; parseData reads them back during init, and initView wires the count and money
 * fields so every edit re-runs checkValidAndUpdateMoney. When no balance is passed in, onResume
 * requests it and the Predeposit handler hands it to the manager. Sending reuses the same check,
 * then either calls the make endpoints for a friend or passes the values to BonusSendDialog.
 */
package com.bratatia.car.page.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(path = "/bonus/send", extras = 10000)
public class BonusSendActivity extends BaseActivity {
    public static final String FROM_NORMAL = "from_normal";
    public static final String FROM_BONUS_HOLDER = "from_bonus_holder";
    public static final String FROM_FRIEND_PAGE = "from_friend_page";
    private String mFromType;
    private int mBonusRatio;
    private double mBonusMax;
    private String mBonusSn;
    private int mMemberId;
    private String mMessage;
    private boolean mNeedRefreshBonus;

    /**
     * Navigates by route path with no extras, so parseData falls back to FROM_NORMAL and the
     * balance is fetched on resume.
     */
    public static void OpenNormal() {
        ARouter.getInstance().build("/bonus/send").navigation();
    }

    /**
     * Puts the rate, remaining amount and sn under the same keys parseData reads; this path skips
     * the balance request.
     */
    public static void OpenFromBonusHolder(Context context,int mBonusRatio, double mBonusMax, String sn) {
        Intent intent = new Intent(context, BonusSendActivity.class);
        intent.putExtra("from_type", FROM_BONUS_HOLDER);
        intent.putExtra("bonus_rate", mBonusRatio);
        intent.putExtra("remain_amount", mBonusMax);
        intent.putExtra("bonus_sn", sn);
        context.startActivity(intent);
    }

    /**
     * The nickname only changes the send button title; the member id is sent with a friend bonus.
     */
    public static void OpenFromFriendPage(Context context,int memberId, String nickName) {
        Intent intent = new Intent(context, BonusSendActivity.class);
        intent.putExtra("from_type", FROM_FRIEND_PAGE);
        intent.putExtra("member_id", memberId);
        intent.putExtra("nick_name", nickName);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The manager is built before parseData because the bonus-holder branch already calls into
        // it.
        mManager = new BonusSendManager(mHelper);
        parseData();
        initView();
        register_bus();
    }

    private void parseData() {
        Bundle extras = getIntent().getExtras();
        // A missing bundle or from_type key falls back to FROM_NORMAL, whose branch is the only
        // one that never reads extras, so a null bundle is never dereferenced.
        mFromType = extras == null ? FROM_NORMAL : extras.getString("from_type", FROM_NORMAL);
        switch (mFromType) {
            case FROM_BONUS_HOLDER:
                mNeedRefreshBonus = false;
                mBonusSn = extras.getString("bonus_sn");
                mBonusMax = extras.getDouble("remain_amount");
                mBonusRatio = extras.getInt("bonus_rate");
                // Because mNeedRefreshBonus is false here, the spinner callback and the predeposit
                // request are skipped and the passed-in rate and amount stay fixed.
                mHelper.setVisible(false, R.id.angle_down);
                mManager.setBonusRateAndRemainMoney(mBonusRatio, mBonusMax);
                break;
            case FROM_NORMAL:
            default:
                mNeedRefreshBonus = true;
                break;
            case FROM_FRIEND_PAGE:
                mNeedRefreshBonus = true;
                mMemberId = extras.getInt("member_id");
                String name = extras.getString("nick_name");
                String btnTitle = TextUtils.isEmpty(name)?"发送给好友...":"发送给" + name;
                mHelper.setText(R.id.btn_send, btnTitle);
                break;
        }
    }

    protected void initView() {
        mManager.setExpireTip("");
        if (mNeedRefreshBonus) {
            // The chosen rate and amount replace mBonusRatio and mBonusMax, which cap the total in
            // checkValidAndUpdateMoney.
            mManager.needSpinnerDialog((ratio, money) -> {
                mBonusRatio = ratio;
                mBonusMax = money;
                mManager.setBonusRateAndRemainMoney(mBonusRatio, mBonusMax);
            });
        }
        mHelper.requestFocus(R.id.send_count);
        mHelper.setContentClick(view -> {
            FunctorHelper.collapseSoftInput(this);
        });
        mHelper.setClick(R.id.btn_send, (view) -> send());
        mHelper.setClick(R.id.money_change, (view) -> {
            // Toggling changes what money() returns for the same input, so the tip is refreshed
            // right away.
            mRandom = !mRandom;
            mManager.refreshRandomTip(mRandom, money());
        });
        mHelper.setEditTextHint(R.id.send_message, AppApplication.getInstance().getConfig("config_bonus_bless","特权红包,内购正品行货"));
        // Each keystroke is checked by the manager, and after each change the whole form is
        // re-validated; the returned message is ignored here and only shown on send.
        mHelper.setTextChangeListener(R.id.send_count, (sequence, start, before, count) -> mManager.checkInputCount(R.id.send_count, sequence),
                (editable) -> checkValidAndUpdateMoney());
        mHelper.setTextChangeListener(R.id.send_money, (sequence, start, before, count) -> mManager.checkInputMoney(R.id.send_money, sequence),
                (editable) -> checkValidAndUpdateMoney());

        mManager.refreshRandomTip(mRandom, money());

        updateTotalMoney(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNeedRefreshBonus) {
            // A request still in flight is not repeated; the success or error handler clears call.
            if (call != null) return;
            call = Requestor.Bonus.predeposit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RBonus.Predeposit message) {
        // Acts only when needHandle accepts the pending call; clearing call afterwards lets the
        // next onResume request again.
        if (message.needHandle(call)) {
            mManager.setBonusData(message.share_bonus_rate());
            mManager.setExpireTip(message.expire_tip());
            call = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        // Errors are matched against the balance request first and then the friend send; the
        // matching call is cleared so it can be retried.
        if (error.needHandle(call)) {
            ToastEx.show(error.getErrorMsg());
            call = null;
        } else if (error.needHandle(mCallSendFriend)) {
            ToastEx.show(error.getErrorMsg());
            mCallSendFriend = null;
        }
    }

    private Call mCallSendFriend;
    private BonusSendManager mManager;

    private double mSendTotal;
    private int mNumber;
    private boolean mRandom = true;
    private BonusSendDialog mShareDialog;


    // 随手气红包----单个红包金额不固定,总金额一定,发送总金额
    // 普通红包----单个红包金额一定,需总金额为好几个红包*个数
    private double money() {
        // With 3 packets and 5.00 entered, random mode sends 5.00 in all while fixed mode sends
        // 15.00.
        return mRandom ? mSendTotal : mSendTotal * mNumber;
    }

    private void updateTotalMoney(double money) {
        mHelper.setText(R.id.total_money, PriceUtil.getUnitPrice(money));
    }

    private String checkValidAndUpdateMoney() {
        // The button is disabled and the total reset first, so each early return leaves 0 shown.
        enableBtn(false);
        updateTotalMoney(0);//先将界面显示的钱数恢复到初始0
        String input = mHelper.getEditText(R.id.send_count);
        String money = mHelper.getEditText(R.id.send_money);
        if (TextUtils.isEmpty(input) || "0".equals(input)) {
            return "红包个数不能为0";
        } else if (TextUtils.isEmpty(money) || "0".equals(money)) {
            return "金额不能为0";
        } else {
            enableBtn(true);
        }
        // errorMsg stays set unless both fields parse; a failed parse keeps the previous mNumber
        // and mSendTotal.
        String errorMsg = "请输入正确数字";
        try{
            mNumber = Integer.parseInt(input);
            mSendTotal = Double.parseDouble(money);
            errorMsg = null;
        }catch (NumberFormatException e){}

        // Later checks still run after this one, so the last failing check decides the message.
        if (1 > mNumber) {
            errorMsg = "红包个必须数大于 1";
        }
        // Over 500 returns at once but still shows the computed total.
        if (mNumber > 500) {
            updateTotalMoney(money());
            return "红包个数不能大于 500";
        }

        if (money() > mBonusMax) {//如果输入超过了自己的余额
            errorMsg = "红包金额大于已有红包金额";
        }
        // Random mode divides the total by the count, guarding zero; fixed mode uses the entered
        // amount. Example: 0.05 across 10 random packets gives 0.005, below 0.01, so it is
        // rejected.
        double unit =  mRandom ? mNumber == 0 ? 0 : mSendTotal / mNumber : mSendTotal;
        if (unit - 0.01 < 0) {//如果导致一个红包是0.00了
            errorMsg = "单个红包平均金额小于 0.01";
        }
        updateTotalMoney(money());
        return errorMsg;
    }


    private void send() {
        String error = checkValidAndUpdateMoney();
        // Both the button state and the error come from the check just run; bonus-holder and
        // normal sends go through the share dialog.
        if (mHelper.enable(R.id.btn_send) && TextUtils.isEmpty(error)) {
            switch (mFromType) {
                case FROM_FRIEND_PAGE:
                    sendFriend();
                    break;
                case FROM_BONUS_HOLDER:
                default:
                    sendNormal();
                    break;
            }
        } else {
            ToastEx.show(error);
        }
    }

    private void sendFriend() {
        message();
        // A pending friend send blocks another until the Make or Error handler clears it.
        if (mCallSendFriend != null) return;
        if (mRandom) {
            mCallSendFriend = Requestor.Bonus.make_random(mFromType, mBonusSn, mMemberId, mBonusRatio, mMessage, money(),mNumber);
        } else {
            // Fixed mode passes money() divided by the count, giving back the per-packet amount,
            // e.g. 15.00 / 3 = 5.00.
            mCallSendFriend = Requestor.Bonus.make_normal(mFromType, mBonusSn, mMemberId, mBonusRatio, mMessage, money() / mNumber,mNumber);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RBonus.Make message) {
        // BonusSendDialog also subscribes to Make; this handler acts only for its own call and
        // then closes the activity.
        if (message.needHandle(mCallSendFriend)) {
            ToastEx.show("发送成功!");
            finish();
            mCallSendFriend = null;
        }
    }

    private void message() {
        String msg = mHelper.getEditText(R.id.send_message);
        // An empty message falls back to the field's hint, which initView set from config with a
        // default text.
        mMessage = msg.isEmpty() ? ((EditText) mHelper.getView(R.id.send_message)).getHint().toString() : msg;
    }

    private void sendNormal() {
        enableBtn(false);
        message();
        // Created once and re-initialised with the current values before each show.
        if (mShareDialog == null) mShareDialog = new BonusSendDialog();
        mShareDialog.init(mFromType, mBonusSn, mMemberId, mBonusRatio, money(), mNumber, mRandom, mMessage);

        mShareDialog.show(this);

        enableBtn(true);
    }

    private void enableBtn(boolean enable) {
        mManager.setBtnEnable(enable);
    }

    @Override
    protected void onDestroy() {
        // Guarded because mManager is only set in init.
        if(mManager != null) {
            mManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bonus_sendex;
    }
}
