/*
 * Shows a pushed URL as a screen-sized, centered web page with no toolbar, reusing WebActivity.
 * Open passes the url in the intent, and parseData stores it in url and hides the toolbar. init
 * first hides the web view and shows a centered progress indicator, then runs the base setup.
 * onDestroy frees MessageManager's display slot, as the banner does.
 */
package com.bratatia.car.push.top_layer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.page.other.WebActivity;

public class WebAlertActivity extends WebActivity {
    public static void Open(Context context, String url) {
        Intent intent = new Intent(context, WebAlertActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs before super.init, so the views are switched to the centered-progress state before
        // the base setup starts.
        showProgress();
        super.init(savedInstanceState);
    }

    private void showProgress() {
        mHelper.setVisible(false, R.id.progress);
        mHelper.setVisible(true, R.id.centerProgress);
        View view = mHelper.getView(R.id.webView);
        view.setVisibility(View.INVISIBLE);
        view.setBackgroundColor(0x0);//设置背景色
        // setBackgroundColor has just installed a background drawable, so getBackground is not
        // null here.
        view.getBackground().setAlpha(0);//设置填充透明度 范围：0-255
    }

    @Override
    protected void onStart() {
        super.onStart();
        resetWindow();
    }

    private void resetWindow() {
        Window w = getWindow();
        if (w != null) {
            // Sizes the window to the full screen in pixels and centers it.
            w.setLayout(getWidth(), getHeight());
            w.setGravity(Gravity.CENTER);
        }
    }

    private int getWidth() {
        return DeviceUtil.getScreenWidth(this);
    }

    private int getHeight() {
        return DeviceUtil.getScreenHeight(this);
    }

    @Override
    protected void parseData() {
        url = getIntent().getStringExtra("url");
        mHelper.setVisible(false, R.id.toolbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_umeng;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().setClosed();
    }
}
