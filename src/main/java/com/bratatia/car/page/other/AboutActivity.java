/*
 * About screen opened through the "/mine/about" route. Its rows open the privacy and service-terms
 * pages in WebActivity, and it shows the version and service phone. Tapping the phone row asks for
 * CALL_PHONE through PermissionManagerActivity. The answer comes back as a PermissionModel event
 * on the bus, registered at the end of init.
 */
package com.bratatia.car.page.other;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.page.widget.ItemDivider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mine/about")
public class AboutActivity extends BaseActivity {
    public static void open() {
        ARouter.getInstance().build("/mine/about").navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bsabout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // 隐私政策
        mHelper.setClick(R.id.id_privacy_tips_bar, v -> WebActivity.open("隐私政策", Macro.URL_PRIVACY()));
        // 服务条款
        mHelper.setClick(R.id.id_service_tips_bar, v -> WebActivity.open(getResources().getString(R.string.about_service_tips), Macro.URL_PROTOCOL()));
        // 客服电话
        ((ItemDivider)mHelper.getView(R.id.id_service_bar)).setTitleRight(FunctorHelper.getAppMobile(this));
        mHelper.setClick(R.id.id_service_bar, v -> {
            // Passes this activity's hashCode as the requester id, so handle_permission can tell
            // its own reply apart from those of other screens.
            PermissionManagerActivity.Open(android.Manifest.permission.CALL_PHONE, hashCode());
		});

        mHelper.setClick(R.id.about_logo, v -> {
        });

        // Produces a label such as "v_" followed by the version name.
        String versionLabel = "v_" + AndroidKit.getVersionName();
        mHelper.setText(R.id.tv_ver, versionLabel);
		
		register_bus();
    }


	@Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_permission(PermissionModel evt){
		// Only events matching this instance's hashCode and CALL_PHONE are handled; a grant starts
		// the service call, and a denial shows a toast.
		if (evt.needHandle(hashCode(), android.Manifest.permission.CALL_PHONE)){
			if (evt.granted())
				FunctorHelper.callService(this);
			else
				ToastEx.show("请授予拨打电话权限!");
		}
	}
	
}
