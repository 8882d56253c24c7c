/*
 * Page behind the "/app/update" route that starts an app update from the given URL. init injects
 * the url extra, registers on the event bus and hands this activity and the URL to
 * AppApplication.updateApp. The page closes itself when an OnCloseUpdatePage event arrives.
 */
package com.bratatia.car.page.other;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.model.OnCloseUpdatePage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/update")
public class AppUpdateActivity extends BaseActivity {
    public static void Open(String url) {
        ARouter.getInstance().build("/app/update")
                .withString("url", url)
                .navigation();
    }


    @Autowired
    public String url;
    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before updateApp, otherwise url is still null when the update starts.
        ARouter.getInstance().inject(this);
        EventBusUtil.register(this);
        AppApplication.getInstance().updateApp(this, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(OnCloseUpdatePage event) {
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_update;
    }
}
