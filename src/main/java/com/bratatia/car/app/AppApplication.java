package com.bratatia.car.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.car.page.unicorn.UnicornUtil;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.helper.IntentHelper;
import com.bratatia.car.model.OnCloseUpdatePage;
import com.bratatia.car.push.PushMessageHandler;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application: sets up the app-wide services (preferences, router, bus) and runs background
 * work for the screens.
 */
public class AppApplication extends Application {

    private static AppApplication sInstance;

    /** One for the process, like the bus (tests make an Application per test). */
    private static final ScheduledExecutorService sWorker = Executors.newScheduledThreadPool(2, task -> {
        Thread thread = new Thread(task, "app-work");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The number of goods in the cart. */
    public int cartNum;

    public static AppApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AndroidKit.init(this);
        ARouter.init(this);
        initBus();
        UnicornUtil.init(this);
        PushAgent.getInstance(this).setMessageHandler(new PushMessageHandler());
    }

    private void initBus() {
        try {
            EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
            // Only the first Application of the process installs it.
        }
    }

    /** Runs task on a background thread. */
    public void work(Runnable task) {
        sWorker.execute(task);
    }

    /** Runs task on a background thread after ms milliseconds. */
    public void work_delay(Runnable task, long ms) {
        sWorker.schedule(task, ms, TimeUnit.MILLISECONDS);
    }

    /** The start-up is over (the main page is up); nothing in this version waits for it. */
    public void setAppNotJustStarted() {
    }

    /**
     * Hands the new version's package to the system to download and install, then closes the
     * update page (OnCloseUpdatePage).
     */
    public void updateApp(Activity activity, String apkUrl) {
        if (TextUtils.isEmpty(apkUrl)
                || !IntentHelper.OpenIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)))) {
            ToastEx.show("更新失败,请稍后再试");
        }
        mHandler.post(() -> EventBusUtil.post(new OnCloseUpdatePage()));
    }

    public String getConfig(String key, String def) {
        return AndroidKit.getStringPreference(key, def);
    }
}
