package com.bratatia.base.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;

import retrofit2.Call;

/**
 * A screen: its layout (getLayoutId) is set, mHelper is built over it, then init runs. Answers come
 * on the EventBus once register_bus was called; the screen leaves the bus when it is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ViewHelper mHelper;

    /**
     * The request in flight; answers are matched with it (needHandle).
     */
    protected Call call;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeSetContentView(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (needFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        mHelper = new ViewHelper(this);
        afterSetContentView(savedInstanceState);
        init(savedInstanceState);
    }

    /**
     * A screen without the status bar.
     */
    protected boolean needFullScreen() {
        return false;
    }

    /**
     * Runs before the window is set up, e.g. for requestWindowFeature.
     */
    protected void beforeSetContentView(Bundle savedInstanceState) {
    }

    /**
     * The common look: a white status bar with dark icons (full screen screens keep theirs).
     */
    protected void afterSetContentView(Bundle savedInstanceState) {
        if (needFullScreen() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void register_bus() {
        EventBusUtil.register(this);
    }

    /**
     * Posts on the EventBus; may be called from any thread.
     */
    public <T> void post_event(T event) {
        EventBusUtil.post(event);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        View view = focus != null ? focus : getWindow().getDecorView();
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        if (mHelper != null) mHelper.onDestroy();
        super.onDestroy();
    }
}
