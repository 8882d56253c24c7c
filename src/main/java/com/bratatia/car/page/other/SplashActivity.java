/*
 * Launch screen flow. It shows a downloaded splash image if one exists, subscribes to the event
 * bus, starts the app config call, then asks PermissionManagerActivity for coarse location,
 * tagging the request with this activity's hashCode. The matching PermissionModel event arrives on
 * the main thread and starts a 3-second timer to openMain. If permission was granted, it also
 * requests one location fix, and it queues copying the article cover asset to the image cache.
 * openMain goes to the guide or main screen and finishes the splash 200 ms later, while the back
 * key is swallowed throughout.
 */
package com.bratatia.car.page.other;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.bumptech.glide.Glide;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.util.BitmapNativeUtil;
import com.bratatia.base.util.IOUtil;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.config.CityManager;
import com.bratatia.car.config.SplashManager;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.AppConfiger;
import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.unicorn.UnicornService;
import com.bratatia.car.page.util.ImagePickerUtil;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        // Started from a customer-service notification: open that service and close without
        // showing the splash. Replacing the intent means a later getIntent no longer carries the
        // extra.
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            UnicornService.OpenForNormal(this);
            setIntent(new Intent());
            finish();
            return;
        }
        Glide.get(this).clearMemory();
        SplashManager manager = SplashManager.instance();
        if (manager.hasDownLoadSplash()) {
            mHelper.setImage(R.id.splash, manager.getSplashFile());
        }
        // Subscribing before the permission request ensures the handle_permission answer has a
        // subscriber when it is posted.
        register_bus();
        AppConfiger.INSTANCE.call();

        needPermission();
    }

    @Override
    protected void afterSetContentView(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the user on the splash until openMain runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startTimer() {
        mHelper.postDelay(this::openMain, 3000);
    }

    private void needPermission() {
        // The hashCode tags the request so handle_permission reacts only to answers meant for this
        // instance.
        PermissionManagerActivity.Open(Manifest.permission.ACCESS_COARSE_LOCATION, hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_permission(PermissionModel model) {
        if (model.needHandle(hashCode(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The timer starts whether or not permission was granted, so the next screen always
            // opens after 3000 ms; only the location fix depends on the grant.
            startTimer();
            if (model.granted()) {
                requestGps();
            }
            createArticleCover();
        }
    }

    private void requestGps() {
        AMapLocationClient locationClient = new AMapLocationClient(this.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // One battery-saving fix with address lookup, so the callback's city field can be filled.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(aMapLocation -> {
            String city = aMapLocation.getCity();
            // An empty or missing city leaves the stored current city untouched.
            if (!TextUtils.isEmpty(city)) {
                CityManager.setCurrentCity(city, aMapLocation.getLongitude(), aMapLocation.getLatitude());
            }
            // The single answer, fix or error, ends the client's work.
            locationClient.onDestroy();
        });
        locationClient.startLocation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bssplash;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    private Bitmap mBackGround;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackGround != null && !mBackGround.isRecycled()) {
            mBackGround.recycle();
            mBackGround = null;
        }
    }

    public static void createArticleCover() {
        // Runs as a task on AppApplication.work, decoding article_cover.png from assets and saving
        // it under the same name in the image picker cache directory, which is created first.
        AppApplication.getInstance().work(() -> {
            String dir = ImagePickerUtil.getCachePath();
            IOUtil.createDir(dir);
            BitmapNativeUtil.save(BitmapNativeUtil.getFromAsset(AppApplication.getInstance(), "article_cover.png"),
                    true, new File(dir, "article_cover.png"));
        });
    }

    private void openMain() {
        // The login status request is sent only on the main-screen path, not when the guide is
        // shown.
        if (FunctorHelper.getGuideEnable()) {
            GuideActivity.Open();
        } else {
            MainActivity.Companion.open();
            Requestor.Account.loginStatus();
        }
        // Finishing is delayed 200 ms after the next screen is started.
        mHelper.postDelay(() -> {
            finish();
        },200);
    }

}
