/*
 * Second step of phone login: reads the number from AccountActivity, sends an SMS code on open,
 * and submits the number plus code through the bind-mobile request. Results arrive as EventBus
 * events. Each pending retrofit Call field blocks duplicate requests, lets the handlers pick out
 * replies to their own call, and is cleared on success or error. A java.util.Timer drives a
 * 60-second resend countdown on the tv_time label, and stop() restores the label and cancels the
 * timer.
 */
package com.bratatia.car.page.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.widget.vcview.VerificationCodeView;
import com.bratatia.car.retype.RetTypes;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class VerifyCodeFragment extends BaseFragment {
	/**
	 * mCode stays null until the code view reports a finished entry, which the login click rejects
	 * as empty.
	 */
	private String mPhone, mCode;
	private Call mCallCode, mCallBindMobile;

	public VerifyCodeFragment() {
	}

	public static VerifyCodeFragment newInstance() {
		return new VerifyCodeFragment();
	}

	/**
	 * Seconds left in the countdown; decremented on the timer thread and read in the posted view
	 * update.
	 */
	int mTime = 60;
	private Timer mTimer;

	@Override protected void initView(Bundle savedInstanceState) {
		VerificationCodeView view = mHelper.getView(R.id.verifView);
		view.setOnCodeFinishListener(code -> {
			mCode = code;
		});

		AccountActivity activity = (AccountActivity)getActivity();
		if (activity == null)
			return;

		mPhone = activity.mPhone;
		mHelper.setText(R.id.tv_tip, "验证码已发送至" + mPhone);
		mHelper.setClick(R.id.btn_login, v -> {
			if (TextUtils.isEmpty(mCode)) {
				ToastEx.show("请输入短信验证码!");
				return;
			}

			// The number is saved before the pending-call check, so a repeated tap still rewrites
			// the preference.
			AndroidKit.setPreference("mobile_num", mPhone);
			if (mCallBindMobile != null) {
				return;
			}

			mCallBindMobile = Requestor.Account.wxBindMobile(mPhone, mCode);
		});

		mHelper.setClick(R.id.tv_time, v -> startTimer());
		// Registering before the simulated click puts the subscriber in place before the first
		// code request goes out, so its reply or error is caught.
		register_bus();
		mHelper.performClick(R.id.tv_time);
	}

	private void requestCode() {
		if (mCallCode != null) {
			return;
		}

		mCallCode = Requestor.Account.getCode(mPhone);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.GetCode event) {
		if (!event.needHandle(mCallCode))
			return;

		mCallCode = null;
		ToastEx.show("短信已发送,请注意查收!");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.LoginModel event) {
		if (event.needHandle(mCallBindMobile)) {
			// has_author decides the next step: finish login with false, or move to the WeChat
			// bind tip state.
			if (event.has_author()) {
				FunctorHelper.loginFinish(getActivity(), false);
			} else {
				jumpFrag(AccountActivity.ACCOUNT_BIND_WX_TIP);
			}

			mCallBindMobile = null;
			if (mTimer != null) {
				mTimer.cancel();
			}
		}
	}

	private void startTimer() {
		// Sends a code request unless one is already pending, but the countdown below restarts
		// either way.
		requestCode();

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		mHelper.setEnable(false, R.id.tv_time);
		mHelper.setTextColor(Color.parseColor("#8C8C8C"), R.id.tv_time);

		mTime = 60;
		mTimer = new Timer();
		// The first run is immediate, so mTime drops from 60 to 59 and the label reads 59 at once;
		// after 59 more ticks, about 59 seconds later, it reaches 0 and the posted update calls
		// stop().
		mTimer.schedule(new TimerTask() {
			@Override public void run() {
				mTime--;
				// The timer thread only decrements; the view change is handed to mHelper.postDelay
				// with no delay.
				mHelper.postDelay(() -> {
					if (mTime > 0) {
						mHelper.setText(R.id.tv_time, mTime + "秒后重发");
					} else {
						stop();
					}
				}, 0);
			}
		}, 0, 1000);
	}

	final void stop() {
		mHelper.setText(R.id.tv_time, "重新发送验证码");
		mHelper.setEnable(true, R.id.tv_time);
		mHelper.setTextColor(Color.parseColor("#3F13F8"), R.id.tv_time);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void jumpFrag(String stateName) {
		if (getActivity() != null) {
			((AccountActivity) getActivity()).changeState(stateName);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.Error event) {
		if (event.needHandle(mCallBindMobile)) {
			mCallBindMobile = null;
			ToastEx.show(event.getErrorMsg());
			// Code 10007 adds a second toast about the wrong verification code after the server's
			// own message.
			if (event.getCode() == 10007) {
				ToastEx.show("验证码错误!");
			}
		} else if (event.needHandle(mCallCode)) {
			mCallCode = null;

			String msg = event.getErrorMsg();
			msg = msg.isEmpty() ? "抱歉，短信发送失败..." : msg;
			// stop() re-enables tv_time at once, so a failed send can be retried without waiting
			// out the countdown.
			stop();
			ToastEx.show(msg);
		}
	}

	@Override public void onDestroy() {
		// Cancels the timer so no tick keeps running after the fragment is gone.
		stop();
		super.onDestroy();
	}

	@Override protected int getLayoutId() {
		return R.layout.fragment_login_verify;
	}

	@Override protected void init(Bundle savedInstanceState) {
	}
}
