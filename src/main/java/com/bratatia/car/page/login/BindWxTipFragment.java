/*
 * Confirm screen that offers to link a WeChat account: the base class calls the title and readme
 * hooks, and confirming runs WxAuthManager. A success result finishes login when the account
 * already has a mobile number, and otherwise shows a debug-only prompt.
 */
package com.bratatia.car.page.login;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;

public class BindWxTipFragment extends BindTipBaseFragment {
	private WxAuthManager mManager;

    public static BindWxTipFragment newInstance() {
        return new BindWxTipFragment();
    }

    @Override protected String title() {
        return "关联微信号";
    }

    @Override
    protected void initBindTip() {
        mHelper.setText(R.id.readme, "关联微信后，您可以在微信中直接抢红包，<br>无需输入手机号，可以更便捷地登录。");
    }

    @Override protected void confirmAction() {
		// The manager is created on the first confirm only, so repeated taps reuse the same
		// bus-registered instance.
		if (mManager == null) {
			mManager = new WxAuthManager(getContext(), hasMobile -> {
				if (hasMobile) {
					FunctorHelper.loginFinish(getActivity(), true);
				} else {
					Macro.debugMode(() -> ToastEx.show("还需要关联手机号?"));
				}
			});
		}

		mManager.auth();
    }

	@Override public void onDestroyView() {
		if (mManager != null) {
			mManager.onDestroy();
		}
		super.onDestroyView();
	}
}
