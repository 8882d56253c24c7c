/*
 * Web screen registered under the router path "/web/ydzx" that loads the URL from Macro under a
 * fixed title. It adds one step to WebActivity's setup: media in the page may start playing
 * without a user gesture.
 */
package com.bratatia.car.page.other;

import com.tencent.smtt.sdk.WebSettings;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;

@Route(path = "/web/ydzx")
public class LittleInfoActivity extends WebActivity {
    /**
     * Builds the same path string as the Route annotation, so the two must stay identical or
     * navigation finds no target.
     */
    public static void Open() {
        ARouter.getInstance().build("/web/ydzx").navigation();
    }

    @Override
    protected String url() {
        return Macro.URL_LITTLE_PAGE();
    }

    @Override
    protected void initOtherData() {
        super.initOtherData();
        BridgeWebView webView = ((BridgeWebView) mHelper.getView(R.id.webView));
        //控制视频是否可以自动播放，而无需用户操作
        WebSettings settings = webView.getSettings();
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    protected String title() {
        return "一点资讯";
    }
}
