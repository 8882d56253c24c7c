/*
 * Binds a phone number through a verification code, using Requestor.Account.wxBindMobile.
 * VerifyCodeManager drives the phone field, code field, send button and confirm button, and calls
 * back into this fragment to request a code, tick the countdown and confirm. Each request is kept
 * in its own field, so only one code request and one bind request can be pending. The bus handlers
 * match replies to those fields. A sent code shows a toast, and a bind reply either finishes login
 * or goes back. An error clears the matching field, so the user can try again.
 */
package com.bratatia.car.page.login;

import android.os.Bundle;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BindMobileFragment extends BaseFragment {

  private VerifyCodeManager mManager;
  private Call mCallCode;
  private Call mCallBindMobile;

  static public BindMobileFragment newInstance(boolean needJump2MainAfterLogin) {
    Bundle args = new Bundle();
    // The flag is stored in the arguments under the key BindMobile.
    args.putBoolean("BindMobile", needJump2MainAfterLogin);
    BindMobileFragment fragment = new BindMobileFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void init(Bundle savedInstanceState) {
    register_bus();
  }

  @Override protected void initView(Bundle savedInstanceState) {
    mManager = new VerifyCodeManager(mHelper, R.id.et_phone,  R.id.tv_code,
        R.id.btn_send_code, R.id.btn_login, new VerifyCodeManager.OnVerifyCodeListener() {
      @Override
      public boolean onGetCode(String phoneNumber) {
        // Starts a request only when none is pending; true reports that one was sent, and false
        // that one is already in flight.
        if(mCallCode == null) {
          mCallCode = Requestor.Account.getCode(phoneNumber);
          return true;
        }
        return false;
      }

      @Override
      public void onTimerChanged(int second) {
        mHelper.setText(R.id.btn_send_code, second + "秒");
        // Disables the button on the first tick only, not on every second.
        if(mHelper.isEnabled(R.id.btn_send_code)){
          mHelper.setEnable(false, R.id.btn_send_code);
        }
      }

      @Override
      public void onTimerReset() {
        mHelper.setText(R.id.btn_send_code, "发送验证码");
        mHelper.setEnable(true, R.id.btn_send_code);
      }

      @Override
      public void onConfirmed(String phoneNumber, String code) {
        // Repeated confirm taps are ignored while the bind request is pending.
        if(mCallBindMobile != null){
          return;
        }
        mCallBindMobile = Requestor.Account.wxBindMobile(phoneNumber, code);
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.RAccount.GetCode resp) {
    if (!resp.needHandle(mCallCode)) return;
    mCallCode = null;
    ToastEx.show( "短信已发送,请注意查收!");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.RAccount.LoginModel model) {
    if(!model.needHandle(mCallBindMobile)){
      return;
    }
    mCallBindMobile = null;
    // If the reply has_author, login is finished; otherwise the fragment goes back a step.
    if(model.has_author()){
      FunctorHelper.loginFinish(getActivity(), false);
    } else{
      onBackPressed();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.Error error) {
    // An error is checked against the bind call first, then against the code call; errors for
    // other calls are ignored.
    if (!error.needHandle(mCallBindMobile)) {
      if (error.needHandle(mCallCode)){
        mCallCode = null;
        // An empty server message is replaced by a default failure text; the countdown is stopped
        // so the send button can be used again.
        String errorStr = error.getErrorMsg().isEmpty() ? "抱歉，短信发送失败..." : error.getErrorMsg();
        if(mManager != null) {
          mManager.stop();
        }
        ToastEx.show(errorStr);
      }
    } else{
      mCallBindMobile = null;
      ToastEx.show(error.getErrorMsg());
      // For error code 10007 a second, fixed toast follows the server message.
      if(error.getCode() == 10007) {
        ToastEx.show("验证码错误!");
      }
    }
  }

  @Override public void onDestroy() {
    // Stops the verify-code manager when the fragment is destroyed, if initView created it.
    if(mManager != null){
      mManager.onDestroy();
    }
    super.onDestroy();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_bind_mobile;
  }
}
