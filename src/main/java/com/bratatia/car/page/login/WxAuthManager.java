/*
 * Runs the WeChat login chain over EventBus. auth() shows a progress dialog and starts the WeChat
 * client login, and each reply triggers the next request: the login result code leads to an access
 * token, the token plus openid leads to user info, and the user info leads to the server login,
 * which ends with onSuccess(has_mobile). Each stage's retrofit Call field blocks a duplicate
 * request while pending and is cleared by its reply or matching error. The constructor registers
 * with the bus, so onDestroy must be called to unregister, dismiss the dialog and drop the
 * context.
 */
package com.bratatia.car.page.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.ProtocolType;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.InnerPoster;
import com.bratatia.car.page.util.PayUtil;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class WxAuthManager {
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private OnWxAuthListener mWxAuthListener;
	private Call mCallWxToken, mCallWxUserInfo, mCallWxLogin;

	public WxAuthManager(Context context, OnWxAuthListener listener) {
		mContext = context;
		mWxAuthListener = listener;
		this.register_bus();
	}

	public void auth() {
		// Only one dialog at a time, and only while a context is held; the WeChat login still
		// starts when the dialog is skipped.
		if ((mProgressDialog == null || !mProgressDialog.isShowing()) && mContext != null) {
			mProgressDialog = ProgressDialog.show(mContext, "微信", "加载中，请稍后……");
			mProgressDialog.setCanceledOnTouchOutside(true);
		}

		PayUtil.wxLogin();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiver(UIEvent.InnerMessage event) {
		// 14: WeChat request event, hide the loading dialog
		if (14 == event.event_type()) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiver(InnerPoster event) {
		if (ProtocolType.UI_WXLOGINRESULT == event.protocolType()) {
			String err_code = (String)event.params().get("err_code");
			String err_msg = (String)event.params().get("err_msg");
			String wx_code = (String)event.params().get("wx_code");
			// Only err_code "0" continues the chain; other results just toast err_msg when it is
			// non-empty.
			if ("0".equals(err_code)) {
				if (mCallWxToken != null)
					return;

				mCallWxToken = Requestor.Account.access_token(wx_code);
			} else if (!TextUtils.isEmpty(err_msg)) {
				ToastEx.show(err_msg);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.WXAccessToken token) {
		// The token stage is cleared before the checks below, so a later attempt can request a new
		// token.
		mCallWxToken = null;

		if (mCallWxUserInfo != null)
			return;

		String accessToken = token.access_token();
		String openId = token.openid();
		// Either value empty stops the chain with only a debug-mode toast.
		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
			Macro.debugMode(() -> ToastEx.show("accessToken和openId存在空!"));
			return;
		}

		mCallWxUserInfo = Requestor.Account.user_info(accessToken, openId);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.WXUserInfo wxUserInfo) {
		mCallWxUserInfo = null;
		if (mCallWxLogin != null)
			return;

		// The context must be an AccountActivity or this cast throws; the profile fields reach the
		// activity before the server login is sent.
		AccountActivity activity = (AccountActivity)mContext;
		activity.setUserInfo(wxUserInfo.headimgurl(), wxUserInfo.nickname(), wxUserInfo.sex());
		mCallWxLogin = Requestor.Account.wxAuthLogin(wxUserInfo.toJsonString());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.LoginModel event) {
		if (event.needHandle(mCallWxLogin)) {
			mCallWxLogin = null;
			if (mWxAuthListener != null) {
				mWxAuthListener.onSuccess(event.has_mobile());
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.Error event) {
		if (event.needHandle(mCallWxToken)) {
			ToastEx.show(event.getErrorMsg());
			mCallWxToken = null;
		} else if (event.needHandle(mCallWxUserInfo)) {
			ToastEx.show(event.getErrorMsg());
			mCallWxUserInfo = null;
		} else if (event.needHandle(mCallWxLogin)) {
			// Login errors are shown only when their code is 0; other codes clear the call
			// silently.
			if (event.getCode() == 0)
				ToastEx.show(event.getErrorMsg());
			mCallWxLogin = null;
		}
	}

	public void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Dropping the context also stops auth() from opening a new dialog.
		mContext = null;
		this.unregister_bus();
	}

	public interface OnWxAuthListener {
		void onSuccess(boolean hasMobile);
	}

	private void register_bus() {
		EventBusUtil.register(this);
	}

	private void unregister_bus() {
		EventBusUtil.unregister(this);
	}
}
