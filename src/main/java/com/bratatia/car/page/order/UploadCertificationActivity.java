/*
 * Uploads an order's certification: an Alipay account, a phone number verified by SMS code,
 * contract, invoice and licence images, and an optional counselor evaluation. Text listeners and
 * the image manager's callback keep UploadCertificateModel current and refresh the commit button.
 * commit sends one uploadCertification request at a time through the inherited call. A separate
 * mCallCode tracks SMS code requests. Bus handlers tell the two requests apart by their Call and
 * clear it on reply or error so the action can be repeated.
 */
package com.bratatia.car.page.order;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.LogExKt;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.UploadCertificateModel;
import com.bratatia.car.page.login.VerifyCodeManager;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(extras = 10000, path = "/order/certification")
public class UploadCertificationActivity extends BaseActivity {

    private UploadCertificateModel mSimpleModel;
    private UploadImageManager mImageManager;
    private VerifyCodeManager mManager;

    private String order_sn;
    private FriendModel.MemberDescription counselor;
    private EvaluateCounselorManager mEvaluate;

    /**
     * The counselor travels as a Serializable extra. parseIntent reads the same two keys back.
     */
    public static void open(String orderSn, FriendModel.MemberDescription counselor) {
        ARouter.getInstance().build("/order/certification").withString("order_sn", orderSn).withSerializable("counselor", counselor).navigation();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        order_sn = intent.getStringExtra("order_sn");
        // If the extra was not supplied, counselor is null and is passed to
        // EvaluateCounselorManager as such.
        counselor = (FriendModel.MemberDescription) intent.getSerializableExtra("counselor");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        parseIntent();
        mSimpleModel = new UploadCertificateModel();
        // checkCommit is passed in as the image manager's callback so it can refresh the commit
        // button.
        mImageManager = new UploadImageManager(this, mHelper, this::checkCommit);
        mEvaluate = new EvaluateCounselorManager(mHelper, counselor);
        mManager = new VerifyCodeManager(mHelper, R.id.phone_input, R.id.tv_code, R.id.btn_send_code,
                R.id.commit,
                new VerifyCodeManager.OnVerifyCodeListener() {
                    @Override
                    public boolean onGetCode(String phone) {
                        // A new code is requested only when none is pending. Returning false tells
                        // the manager that nothing was sent.
                        if (mCallCode == null) {
                            mCallCode = Requestor.Account.getCode(phone);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onTimerChanged(int second) {
                        mHelper.setText(R.id.btn_send_code, second + "秒");
                        // The enabled check avoids calling setEnable on every countdown tick.
                        if (mHelper.isEnabled(R.id.btn_send_code))
                            mHelper.setEnable(false, R.id.btn_send_code);
                    }

                    @Override
                    public void onTimerReset() {
                        mHelper.setText(R.id.btn_send_code, "获取验证码");
                        mHelper.setEnable(true, R.id.btn_send_code);
                    }

                    @Override
                    public void onConfirmed(String phone, String code) {
                        // The verified phone and code are copied into the model before commit,
                        // which then applies its usual checks.
                        mSimpleModel.setPhone(phone);
                        mSimpleModel.setCode(code);
                        commit();
                    }
                });
        // Each field writes into the model on change and then recomputes whether commit is
        // enabled.
        mHelper.setTextChangeListener(R.id.alipay_input, (CharSequence s, int start, int before, int count) -> mSimpleModel.setAliAccount(s.toString()), s -> checkCommit());
        mHelper.setTextChangeListener(R.id.phone_input, (CharSequence s, int start, int before, int count) -> mSimpleModel.setPhone(s.toString()), s -> checkCommit());
        mHelper.setTextChangeListener(R.id.tv_code, (CharSequence s, int start, int before, int count) -> mSimpleModel.setCode(s.toString()), s -> checkCommit());
        mHelper.setClick(R.id.commit, view -> commit());

        // Sets the initial button state before the user types anything.
        checkCommit();
        register_bus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_certification;
    }

    private void commit() {
        // canCommit(true) may show tips. The call == null check stops a second upload while one is
        // still pending.
        if (canCommit(true) && call == null) {
            call = Requestor.QOrder.uploadCertification(order_sn, mSimpleModel.aliAccount(), mSimpleModel.phone(), mSimpleModel.code(), mImageManager.getContractImgs(), mImageManager.getInvoiceImgs(), mImageManager.getLicenseImgs(), mEvaluate.needEvaluate(), mEvaluate.satisfied());
        }
    }

    private void checkCommit() {
        // showTip is false here, so the checks run on every keystroke without showing tips.
        mHelper.setEnable(canCommit(false), R.id.commit);
    }

    private boolean canCommit(boolean showTip) {
        // && short-circuits, so the image check and its tips run only after the model's check
        // passes.
        return (mSimpleModel.canCommit() && imgOK(showTip));
    }

    private boolean imgOK(boolean showTip) {
        return mImageManager.canCommit(showTip);
    }

    private Call mCallCode;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RAccount.GetCode pkg) {
        if (!pkg.needHandle(mCallCode)) {
            return;
        }
        // Clearing mCallCode lets onGetCode send another request.
        mCallCode = null;
        ToastEx.show("短信已发送,请注意查收!");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RetEmpty pkg) {
        // On success the page stays open and the commit_success view is revealed.
        if (pkg.needHandle(call)) {
            call = null;
            ToastEx.show("上传成功!");
            mHelper.setVisible(true, R.id.commit_success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error err) {
        if (err.needHandle(mCallCode)) {
            mCallCode = null;
            String errStr = err.getErrorMsg();
            // An empty server message is replaced with a default SMS-failure text.
            if (errStr.isEmpty()) {
                errStr = "抱歉，短信发送失败...";
            }
            if (null != mManager) {
                // A failed code request stops the verification manager.
                mManager.stop();
            }
            ToastEx.show(errStr);
        } else if (err.needHandle(call)) {
            call = null;
            ToastEx.show(err.getErrorMsg());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are passed on to the image manager. The null check covers results that
        // arrive before init has created it.
        if (null != mImageManager) {
            mImageManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are released after the superclass teardown.
        if (null != mManager) {
            mManager.onDestroy();
        }
        if (null != mImageManager) mImageManager.onDestroy();
    }

    public static void log(final String s) {
        LogExKt.log("上传图片模块----->", "content----->" + s);
    }

}
