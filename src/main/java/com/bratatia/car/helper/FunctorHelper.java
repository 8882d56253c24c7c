package com.bratatia.car.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.model.GoodsNotifyTip;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import permissions.dispatcher.PermissionRequest;

/**
 * Small shared helpers: HTML text pieces for ViewHelper.setText, time formats (times are Unix
 * seconds), dialogs, the stored user, and a few screen chores.
 */
public class FunctorHelper {

    private static final String KEY_GUIDE_ENABLE = "guide_enable";

    // ------------------------------------------------------------------ text

    /**
     * n blank units between a label and its value. No-break spaces, so HTML rendering keeps them.
     */
    public static String addBlank(int n) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            builder.append("\u00A0\u00A0");
        }
        return builder.toString();
    }

    /** A line break in text that ViewHelper.setText renders as HTML. */
    public static String nextLine() {
        return "<br>";
    }

    public static String toColorHtml(String color, String text, boolean bold) {
        String html = "<font color='" + color + "'>" + text + "</font>";
        return bold ? "<b>" + html + "</b>" : html;
    }

    public static String redText(String text) {
        return toColorHtml("#E8393B", text, false);
    }

    public static String redLightText(String text) {
        return toColorHtml("#FF6F61", text, false);
    }

    public static String greyText(String text) {
        return toColorHtml("#999999", text, false);
    }

    public static String toSpaceHtml(int n) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            builder.append("&nbsp;");
        }
        return builder.toString();
    }

    /** text made smaller by `level` steps. */
    public static String smallerFont(String text, int level) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < level; i++) builder.append("<small>");
        builder.append(text);
        for (int i = 0; i < level; i++) builder.append("</small>");
        return builder.toString();
    }

    /** Not null and not only blanks. */
    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** 13812345678 -> 138****5678; anything shorter than 11 characters stays as it is. */
    public static String replaceMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    // ------------------------------------------------------------------ time (Unix seconds)

    private static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** yyyy-MM-dd; PersonalActivity parses it back with that pattern. */
    public static String realTimeShort(long seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String realTimeShortDot(long seconds) {
        return format(seconds, "yyyy.MM.dd");
    }

    public static String realTimeLong(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    public static String realTimeLongPrecise(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    public static String realTimeLongPreciseNoSeconds(long seconds) {
        return format(seconds, "yyyy年MM月dd日 HH:mm");
    }

    public static String date(long seconds) {
        return format(seconds, "yyyy年MM月dd日");
    }

    /** Unix seconds of date read with pattern; 0 when it can't be read. */
    public static long getTimestamp(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", then the date. */
    public static String getFriendlytime(long seconds) {
        return DateUtil.getTimeStamp(seconds);
    }

    // ------------------------------------------------------------------ the stored user

    /**
     * Shows an avatar in image view `id` as a circle. A null or empty url shows the stored user's
     * avatar, and the default picture when there is none. Nothing is loaded again when the url is
     * the one shown before (prevUrl). Returns the url now shown, for the next call's prevUrl.
     */
    public static String setAvatar(ViewHelper helper, int id, String url, String prevUrl) {
        String shown = TextUtils.isEmpty(url) ? getAvatar() : url;
        if (shown == null) shown = "";
        if (prevUrl != null && prevUrl.equals(shown)) {
            return prevUrl;
        }
        if (shown.isEmpty()) {
            helper.setImage(id, R.drawable.ic_default_avatar);
        } else {
            helper.setImage(id, shown, 0.5f);
        }
        return shown;
    }

    public static String getAvatar() {
        return AppState.Account.avatar();
    }

    public static String getMemberId() {
        return String.valueOf(AppState.Account.memberId());
    }

    public static boolean getUserFemale() {
        return AppState.Account.female();
    }

    /**
     * After a login: tells the screens (UIEvent.Logined), closes the login screen and, when asked,
     * opens the main screen.
     */
    public static void loginFinish(Activity activity, boolean toMain) {
        ToastEx.show("登录成功");
        EventBusUtil.post(new UIEvent.Logined());
        if (toMain) {
            ARouter.getInstance().build("/main/index").withInt("index", 0).navigation();
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Nothing shows the cart count in this version.
     */
    public static void refreshCartNum() {
    }

    /** WeChat has answered or is not there: the login screen hides its waiting dialog (14). */
    public static void wxOpened() {
        EventBusUtil.post(new UIEvent.InnerMessage(14));
    }

    /** The guide shows until GuideActivity has been gone through once. */
    public static boolean getGuideEnable() {
        return AndroidKit.getSharedPreferences().getBoolean(KEY_GUIDE_ENABLE, true);
    }

    public static void setGuideEnable(boolean enable) {
        AndroidKit.getSharedPreferences().edit().putBoolean(KEY_GUIDE_ENABLE, enable).apply();
    }

    // ------------------------------------------------------------------ service hotline

    public static String getAppMobile(Context context) {
        return context.getString(R.string.app_service_mobile);
    }

    public static void callService(Context context) {
        callService(context, getAppMobile(context));
    }

    public static void callService(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        IntentHelper.OpenIntent(context, intent);
    }

    // ------------------------------------------------------------------ dialogs

    public static void createDialog(Context context, String title, String msg,
                                    DialogInterface.OnClickListener ok) {
        createDialog(context, title, msg, ok, null);
    }

    /** A confirm dialog; cancel may be null (the button then just closes it). */
    public static void createDialog(Context context, String title, String msg,
                                    DialogInterface.OnClickListener ok,
                                    DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", ok)
                .setNegativeButton("取消", cancel);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /** A notice with one button. */
    public static void createDialog(Context context, String title, String content, String buttonText,
                                    DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(buttonText, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * The rationale before a permission is asked again: go on asks, refuse ends in the denied
     * branch.
     */
    public static void needPermission(Activity activity, PermissionRequest request) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("该功能需要您授予相应权限,是否继续?")
                .setCancelable(false)
                .setPositiveButton("继续", (dialog, which) -> request.proceed())
                .setNegativeButton("拒绝", (dialog, which) -> request.cancel())
                .show();
    }

    // ------------------------------------------------------------------ navigation and views

    /** Opens an app link ("jyc://..." or a route path) through the router. */
    public static void OpenByRouter(String url) {
        ARouter.getInstance().build(Uri.parse(url)).navigation();
    }

    /**
     * Colours the status bar; a light colour gets dark icons where the system allows it.
     */
    public static void changeStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186;
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public interface ScrollAbleCallback {
        void on(boolean canScroll);
    }

    /**
     * Tells whether the tabs need more room than the TabLayout has. With measureContent each tab is
     * measured at its own content width (a fixed-mode tab is stretched to fill).
     */
    public static void checkTabsScrollAble(TabLayout tabLayout, boolean measureContent, ScrollAbleCallback callback) {
        if (tabLayout == null || tabLayout.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int total = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (measureContent) {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                tab.measure(spec, spec);
            }
            total += tab.getMeasuredWidth();
        }
        int available = tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight();
        callback.on(total > available);
    }

    public static void collapseSoftInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** What the view shows now, drawn into a new bitmap. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The picture behind a gallery Uri, or null when it can't be read. */
    public static Bitmap getImageFromPhotos(Uri uri) {
        // Decoded from the stream itself (MediaStore's getBitmap is deprecated since Android 10).
        try (InputStream in = AndroidKit.getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The tip over a goods picture: out of stock first, then F-code, then the promotion's short
     * text; hidden when none applies.
     */
    public static void goodsNotifyTip(GoodsNotifyTip tip, TextView textView) {
        String text = null;
        if (!tip.has_storage()) {
            text = "缺货";
        } else if (tip.is_fcode()) {
            text = "F码";
        } else if (tip.is_opgoods() && !TextUtils.isEmpty(tip.opgoods_shortdesc())) {
            text = tip.opgoods_shortdesc();
        }
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }
}
