/*
 * Shows the activity_register layout and nothing more; no views are wired and init does no work.
 */
package com.bratatia.car.page.login;

import android.os.Bundle;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

/**
 * @描述: 注册界面
 */
public class RegisterActivity extends BaseActivity {
	public RegisterActivity() {
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override protected void init(Bundle savedInstanceState) {
	}
}
