/*
 * Sets up the Qiyu SDK at app start and keeps it in sync with the logged-in account. init builds
 * YSFOptions with a notification icon, a power-saving config and a bot link handler, and adds an
 * avatar customization only when an account is logged in at that moment. It then calls
 * Unicorn.init with a Glide image loader, followed by setLoginInfo. setLoginInfo is public, so it
 * can be called again after login or logout to push the profile or clear it. getUserInfo turns the
 * profile, read from preferences and FunctorHelper, into a JSON array of field objects.
 */
package com.bratatia.car.page.unicorn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.GlideImageLoader;
import com.qiyukf.unicorn.api.OnBotEventListener;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

public class UnicornUtil {
    public static void init(Application app) {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = getNotifyConfig();
        options.savePowerConfig = new SavePowerConfig();
        options.onBotEventListener = getBotListener();
        // Whether to customize the avatar is decided only here; setLoginInfo later updates user
        // info but never touches uiCustomization.
        if (AppState.Account.hasLogined())
            options.uiCustomization = getUiCustomization();

        Unicorn.init(app, "YOUR_QIYU_APP_KEY", options, new GlideImageLoader(app));

        // Runs after Unicorn.init, so the user info is passed to an SDK that is already set up.
        setLoginInfo();
    }

    private static StatusBarNotificationConfig getNotifyConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Chat notifications reuse the push notification's default small icon.
        config.notificationSmallIconId = R.drawable.umeng_push_notification_default_small_icon;
        return config;
    }

    private static OnBotEventListener getBotListener() {
        return new OnBotEventListener() {
            @Override
            public boolean onUrlClick(Context context, String url) {
                //机器人消息中的链接交给系统打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The link opens through a plain ACTION_VIEW intent, and returning true reports
                // the click as handled.
                context.startActivity(intent);
                return true;
            }
        };
    }

    private static UICustomization getUiCustomization() {
        //定制化样式
        UICustomization customization = new UICustomization();
        //定制化用户方头像
        customization.rightAvatar = FunctorHelper.getAvatar();
        return customization;
    }
    /**
     * 调用该方法设置登录用户信息
     */
    public static void setLoginInfo() {
        // When logged in, the member id and the JSON profile are sent; otherwise null is sent to
        // clear any earlier user.
        if(AppState.Account.hasLogined()) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = FunctorHelper.getMemberId();
            userInfo.data = getUserInfo();
            Unicorn.setUserInfo(userInfo);
        }
        else{
            Unicorn.setUserInfo(null);
        }
    }

    /**
     * Builds a JSON array such as [{"key":"real_name","value":"…"},…]. Each missing preference
     * becomes an empty value.
     */
    private static String getUserInfo() {
        JsonArray array = new JsonArray();

        JsonObject real_name = new JsonObject();
        real_name.addProperty("key", "real_name");
        real_name.addProperty("value", AndroidKit.getStringPreference("nick_name", ""));//同步用户昵称
        array.add(real_name);

        JsonObject mobilePhone = new JsonObject();
        mobilePhone.addProperty("key", "mobile_phone");
        mobilePhone.addProperty("value", AndroidKit.getStringPreference("mobile_num", ""));//同步用户手机
        array.add(mobilePhone);

        JsonObject userEmail = new JsonObject();
        userEmail.addProperty("key", "email");
        // The email entry has no value, only the hidden flag.
        userEmail.addProperty("hidden", true);//邮箱字段隐藏
        array.add(userEmail);

        JsonObject avatar = new JsonObject();
        avatar.addProperty("key", "avatar");
        avatar.addProperty("value", FunctorHelper.getAvatar());//同步用户头像
        array.add(avatar);

        //性别字段
        JsonObject sex = new JsonObject();
        // Only the sex entry carries index and label as well as key and value.
        sex.addProperty("index", 1);
        sex.addProperty("key", "sex");
        sex.addProperty("label", "性别");
        // Maps the female flag to "女士" and any other case to "男士".
        sex.addProperty("value", FunctorHelper.getUserFemale() ? "女士" : "男士");//同步性别
        array.add(sex);

        // Returns the compact JSON text that setLoginInfo sends as YSFUserInfo.data.
        return array.toString();
    }
}
