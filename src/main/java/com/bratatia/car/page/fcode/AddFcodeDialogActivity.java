/*
 * Dialog-style activity that adds an F-code and is opened from a route URL for "/fcode/add". init
 * injects the fcode and key fields, registers for EventBus, sizes the window, and sends a single
 * fcode_add request. On success it shows a confirmation toast, opens BonusListActivity and
 * finishes. On an error it shows the server message and finishes. Back presses and outside touches
 * are ignored, so only a response closes it.
 */
package com.bratatia.car.page.fcode;

import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(extras = 10000, path = "/fcode/add")
public class AddFcodeDialogActivity extends BaseActivity {
    @Autowired
    public String fcode;
    @Autowired
    public String key;

    public static void Open(String url) {
        // ARouter turns the URL's query parameters into extras, and the injection then reads fcode
        // and key from those extras.
        ARouter.getInstance().build(Uri.parse(url)).navigation();
    }

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The injection must come before the request below, because fcode_add reads fcode and key.
        ARouter.getInstance().inject(this);
        register_bus();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int width = display.getWidth();
        // The window is 90% of the display width; for example, a 1080-pixel display gives
        // (int)(1080 × 0.9) = 972.
        attributes.width = (int) (width * 0.9);
        attributes.alpha = 0.95f;
        getWindow().setAttributes(attributes);

        setFinishOnTouchOutside(false);

        // The request is sent only when no call is pending.
        if (call == null) {
            call = Requestor.Goods.fcode_add(fcode, key);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fcode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RetEmpty ret) {
        if (ret.needHandle(call)) {
            ToastEx.show(String.format("您的%s添加成功", Macro.FCODE_TIP()));
            BonusListActivity.Open();
            call = null;
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error ret) {
        if (ret.needHandle(call)) {
            ToastEx.show(ret.getErrorMsg());
            call = null;
            finish();
        }
    }

    /**
     * The empty body swallows back presses, so together with setFinishOnTouchOutside(false) the
     * dialog closes only through one of the handlers.
     */
    @Override
    public void onBackPressed() {
    }
}
