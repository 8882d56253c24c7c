package com.bratatia.car.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Countdowns and durations. Times are Unix seconds.
 */
public class DateUtil {

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The moment has come (or passed). */
    public static boolean isExpire(long seconds) {
        return seconds <= now();
    }

    /** Time left until deadline: "HH:mm:ss", with "N天" in front from one day on; 00:00:00 once past. */
    public static String getRemainTime(long deadline) {
        return formatDuration(Math.max(0, deadline - now()), true);
    }

    /**
     * isDuration: seconds is a length of time (an audio's play time) shown as "mm:ss", or
     * "H:mm:ss" from one hour on. Otherwise seconds is a deadline, as getRemainTime(long).
     */
    public static String getRemainTime(long seconds, boolean isDuration) {
        if (isDuration) {
            return formatDuration(Math.max(0, seconds), false);
        }
        return getRemainTime(seconds);
    }

    /**
     * For a bonus: showDelta tells the time left ("剩余2天3小时", "已过期" once past), otherwise the
     * last valid day ("有效期至2018.09.30"). isDuration as in getRemainTime(long, boolean).
     */
    public static String getRemainTime(long expire, boolean showDelta, boolean isDuration) {
        if (isDuration) {
            return getRemainTime(expire, true);
        }
        if (!showDelta) {
            return "有效期至" + new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(expire * 1000L));
        }
        long left = expire - now();
        if (left <= 0) {
            return "已过期";
        }
        long days = left / (24 * 3600);
        long hours = left % (24 * 3600) / 3600;
        long minutes = left % 3600 / 60;
        if (days > 0) {
            return "剩余" + days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return "剩余" + hours + "小时" + minutes + "分钟";
        }
        return "剩余" + Math.max(1, minutes) + "分钟";
    }

    /** How long ago: "刚刚", "5分钟前", "3小时前", "2天前", then the date. */
    public static String getTimeStamp(long seconds) {
        long delta = now() - seconds;
        if (delta < 60) return "刚刚";
        if (delta < 3600) return delta / 60 + "分钟前";
        if (delta < 24 * 3600) return delta / 3600 + "小时前";
        if (delta < 7 * 24 * 3600) return delta / (24 * 3600) + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    private static String formatDuration(long left, boolean countdown) {
        long days = left / (24 * 3600);
        long hours = left % (24 * 3600) / 3600;
        long minutes = left % 3600 / 60;
        long secs = left % 60;
        if (countdown) {
            String hms = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
            return days > 0 ? days + "天" + hms : hms;
        }
        hours += days * 24;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
