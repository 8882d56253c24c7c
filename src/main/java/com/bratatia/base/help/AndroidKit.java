/*
 * Holds the application context in one static field and builds preference, version and network
 * helpers on top of it. init must run first, because every other method reads sContext.
 */
package com.bratatia.base.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * App-wide context, preferences and device state. The Application calls init(this) first.
 */
public class AndroidKit {

    /** The one preferences file every get/set here reads and writes. */
    private static final String PREFERENCES = "app_preferences";

    /**
     * This is the application context rather than an activity, so keeping it in a static field
     * holds on to no screen.
     */
    private static Context sContext;

    public static void init(Context context) {
        // getApplicationContext means any context can be passed to init, even an activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static SharedPreferences getSharedPreferences() {
        return sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(String key, String def) {
        return getSharedPreferences().getString(key, def);
    }

    public static int getIntPreference(String key, int def) {
        return getSharedPreferences().getInt(key, def);
    }

    public static long getLongPreference(String key, long def) {
        return getSharedPreferences().getLong(key, def);
    }

    public static void setPreference(String key, String value) {
        // apply writes to disk in the background, but the new value is returned by the get methods
        // at once.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void setPreference(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    /**
     * The app's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName() {
        try {
            // versionName can be null when the manifest sets none, so null becomes "".
            String name = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
