// Stand-in for the Qiyu (NetEase 七鱼) customer-service SDK, com.qiyukf.unicorn.api.Unicorn, which no
// registry serves. Only the members the app calls. No network, no native code: it keeps what it was
// given, and what was opened, so that a test or a run can check it.
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    /** One opened customer-service session, as the app asked for it. */
    public static class Opened {
        public final String title;
        public final ConsultSource source;

        Opened(String title, ConsultSource source) {
            this.title = title;
            this.source = source;
        }
    }

    private static String sAppKey;
    private static YSFOptions sOptions;
    private static UnicornImageLoader sImageLoader;
    private static YSFUserInfo sUserInfo;
    private static final List<Opened> sOpened = new ArrayList<>();

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sAppKey = appKey;
        sOptions = options;
        sImageLoader = imageLoader;
        return true;
    }

    /** null logs the user out. */
    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        sOpened.add(new Opened(title, source));
    }

    public static boolean isInit() {
        return sAppKey != null;
    }

    public static YSFOptions options() {
        return sOptions;
    }

    public static UnicornImageLoader imageLoader() {
        return sImageLoader;
    }

    public static YSFUserInfo userInfo() {
        return sUserInfo;
    }

    /** The sessions opened so far, oldest first. */
    public static List<Opened> opened() {
        return sOpened;
    }

    /** The last session opened, or null. */
    public static Opened lastOpened() {
        return sOpened.isEmpty() ? null : sOpened.get(sOpened.size() - 1);
    }
}
