/*
 * Routed web screen. open puts title, url and scroll into the route extras, and init injects them
 * through parseData unless needInjectRouter is overridden to false. It then builds a WebManager
 * from title() and url(), which subclasses can override, and calls the initOtherData hook. Back
 * presses go to the WebManager first, and destroy releases it.
 */
package com.bratatia.car.page.other;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

@Route(path = "/web/web")
public class WebActivity extends BaseActivity {
    private WebManager mWebManager;
    @Autowired
    public String title;
    @Autowired
    public String url;
    @Autowired
    public boolean scroll;

    /**
     * Same as the three-argument form with scroll false.
     */
    public static void open(String title, String url){
        open(title, url, false);
    }

    public static void open(String title, String url, boolean scroll) {
        ARouter.getInstance().build("/web/web")
                .withString("title", title)
                .withString("url", url)
                .withBoolean("scroll", scroll)
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    protected WebManager getWebManager() {
        return mWebManager;
    }

    protected String title() {
        return title;
    }

    protected String url() {
        return scroll ? url + "&need_scroll=1" : url;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        parseData();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mWebManager = new WebManager(title(), url(), mHelper);
        initOtherData();
    }

    protected void initOtherData() {
    }

    protected void parseData() {
        // Subclasses that return false skip injection and keep their fields as set elsewhere.
        if (!needInjectRouter()) return;
        ARouter.getInstance().inject(this);
    }

    protected boolean needInjectRouter() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // A true result means the WebManager consumed the press; only false lets the activity
        // close.
        if (!mWebManager.onBackPressed())
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Null-checked because destroy can occur without init having created the manager.
        if (mWebManager != null) mWebManager.onDestroy();
        super.onDestroy();
    }
}
