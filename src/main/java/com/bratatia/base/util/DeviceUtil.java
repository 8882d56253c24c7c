package com.bratatia.base.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Screen sizes and unit conversions. Block layouts are designed on a 1080 px wide screen.
 */
public class DeviceUtil {

    /** Width in px of the screen the block designs are drawn for. */
    private static final double DESIGN_WIDTH = 1080;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Converts a length in design px (on a 1080 px wide screen) to device px.
     */
    public static int px2with(Context context, double designPx) {
        return (int) (designPx * getScreenWidth(context) / DESIGN_WIDTH + 0.5);
    }

    /**
     * Height in px of a full-width block whose width:height ratio is {@code scale}.
     */
    public static int scale2px(Context context, double scale) {
        return (int) (getScreenWidth(context) / scale + 0.5);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (pkg.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the top activity of the front task has the given simple class name.
     */
    public static boolean isActivityForeground(Context context, String activitySimpleName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) return false;
        ComponentName top = tasks.get(0).topActivity;
        if (top == null) return false;
        String name = top.getClassName();
        return name.substring(name.lastIndexOf('.') + 1).equals(activitySimpleName);
    }
}
