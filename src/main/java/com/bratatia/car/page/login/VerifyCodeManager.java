/*
 * Reusable phone-plus-code form logic: it hooks clicks on the get-code and confirm views given by
 * id, validates the input, and leaves the real requests and label updates to an
 * OnVerifyCodeListener. Getting a code starts a 60-second java.util.Timer countdown only when the
 * listener's onGetCode returns true. Each tick reports the remaining seconds and the end calls
 * onTimerReset. onDestroy must be called to cancel the timer.
 */
package com.bratatia.car.page.login;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.help.ViewHelper;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeManager {
	OnVerifyCodeListener mListener;
	ViewHelper mHelper;
	private int mPhoneViewId, mCodeViewId, mGetCodeViewId, mConfirmBtnId;

	public VerifyCodeManager(ViewHelper helper,
		int phoneTextId, int codeTextId, int getCodeBtnId, int confirmBtnId, OnVerifyCodeListener listener) {
		mHelper = helper;
		mPhoneViewId = phoneTextId;
		mCodeViewId = codeTextId;
		mGetCodeViewId = getCodeBtnId;
		mConfirmBtnId = confirmBtnId;
		mListener = listener;
		initAction();
	}

	private void initAction() {
		mHelper.setClick(mGetCodeViewId, v -> requestCode());
		mHelper.setClick(mConfirmBtnId, v -> bindPhone());
	}

	private void requestCode() {
		String phone = mHelper.getEditText(mPhoneViewId);
		// Network is checked before format, so an offline user sees the network toast even with a
		// bad number.
		if (!AndroidKit.isNetworkAvailable()) {
			ToastEx.show("请连接网络");
			return;
		}

		if (phone == null || phone.length() != 11) {
			ToastEx.show("请输入正确的手机号");
			return;
		}

		if (mListener.onGetCode(phone)) {
			startTimer();
		}
	}

	private void bindPhone() {
		String phone = mHelper.getEditText(mPhoneViewId);
		String code = mHelper.getEditText(mCodeViewId);
		if (!AndroidKit.isNetworkAvailable()) {
			ToastEx.show("请连接网络");
			return;
		}

		if (phone == null || phone.length() != 11) {
			ToastEx.show("请输入正确的手机号");
			return;
		}

		// The code must be exactly 4 characters; the phone rule is the same 11-character length
		// check used in requestCode.
		if (code == null || code.length() != 4) {
			ToastEx.show("请输入正确的验证码");
			return;
		}

		mListener.onConfirmed(phone, code);
	}

	private void startTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		mTime = 60;
		mTimer = new Timer();
		// Starts at once: 60 becomes 59 on the first run, the listener gets 59 down to 1, and the
		// 60th tick, about 59 seconds later, triggers stop().
		mTimer.schedule(new TimerTask() {
			@Override public void run() {
				mTime--;
				mHelper.postDelay(() -> {
					if (mTime > 0) {
						mListener.onTimerChanged(mTime);
					} else {
						stop();
					}
				}, 0);
			}
		}, 0, 1000);
	}

	public void stop() {
		// onTimerReset runs even when no timer is active, so onDestroy always resets the
		// listener's view.
		mListener.onTimerReset();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	int mTime;
	private Timer mTimer;

	public void onDestroy() {
		stop();
		mHelper = null;
	}

	public interface OnVerifyCodeListener {
		boolean onGetCode(String phone);
		void onTimerChanged(int time);
		void onTimerReset();
		void onConfirmed(String phone, String verifyCode);
	}
}
