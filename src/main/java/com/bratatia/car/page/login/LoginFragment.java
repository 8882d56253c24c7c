/*
 * Login entry screen with two paths. The phone path checks the network and an 11-character number,
 * stores the number in AccountActivity.mPhone and switches to the verify state, whose screen reads
 * it back. The WeChat path runs WxAuthManager. A result with a mobile number finishes login using
 * the activity's need2Main flag, and otherwise the activity switches to the bind-mobile tip state.
 */
package com.bratatia.car.page.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;

public class LoginFragment extends BaseFragment {
	private WxAuthManager mManager;

	public LoginFragment() {
	}

	public static LoginFragment newInstance() {
		return new LoginFragment();
	}

	@Override protected void initView(Bundle savedInstanceState) {
		mHelper.setClick(R.id.login_wx, v -> this.jumpToWx());
		mHelper.setClick(R.id.bt_next, v -> {
			if (getActivity() != null) {
				if (!AndroidKit.isNetworkAvailable()) {
					ToastEx.show("请先连接网络!");
					return;
				}

				String phone = mHelper.getEditText(R.id.et_phone);
				// Only the length is checked, so any 11 characters pass.
				if (phone.length() != 11) {
					ToastEx.show("请输入正确的手机号!");
					return;
				}

				AccountActivity activity = (AccountActivity)getActivity();
				activity.mPhone = phone;
				activity.changeState(AccountActivity.ACCOUNT_LOGIN_VERIFY);
			}
		});

		// A new manager is built with each view and released in onDestroyView, which unregisters
		// it from the bus. getContext() must be the AccountActivity, because the manager casts its
		// context to that type.
		mManager = new WxAuthManager(getContext(), hasMobile -> {
			if (hasMobile) {
				AccountActivity activity = (AccountActivity)getActivity();
				if (activity != null) {
					FunctorHelper.loginFinish(getActivity(), activity.need2Main);
				}
			} else {
				jumpFrag(AccountActivity.ACCOUNT_BIND_MOBILE_TIP);
			}
		});
	}

	private void jumpFrag(String stateName) {
		if (getActivity() != null) {
			((AccountActivity) getActivity()).changeState(stateName);
		}
	}

	private void jumpToWx() {
		if (mManager != null) {
			mManager.auth();
		}
	}

	@Override public void onDestroyView() {
		if (mManager != null) {
			mManager.onDestroy();
		}
		super.onDestroyView();
	}

	@Override protected int getLayoutId() {
		return R.layout.fragment_login_ex;
	}

	@Override protected void init(@Nullable Bundle savedInstanceState) {
	}
}
