package com.bratatia.car.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.model.OnShowStore;
import com.bratatia.car.webService.model.LoginStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The persisted login. Everything lives in the AndroidKit preferences, so a login survives a
 * restart until the server or the user ends it.
 */
public class AppState {

    /**
     * Runs the step that needed a login. Returns whether the step was started.
     */
    public interface IOpenActivity {
        boolean act();
    }

    public static class Account {
        static final String KEY_MEMBER_ID = "member_id";
        /** The token the network layer sends with each request. */
        static final String KEY_TOKEN = "account_token";
        /** User info keys; KEY_NICK_NAME, KEY_BIRTHDAY and KEY_MOBILE are also read by RetTypes. */
        static final String KEY_AVATAR = "member_avatar";
        static final String KEY_SEX = "member_sex";
        public static final String KEY_NICK_NAME = "nick_name";
        public static final String KEY_BIRTHDAY = "birthady";
        public static final String KEY_MOBILE = "mobile_num";

        private static SharedPreferences prefs() {
            return AndroidKit.getSharedPreferences();
        }

        /**
         * Logged in means a login answer with a member_id above 0 was stored and not cleared since.
         */
        public static boolean hasLogined() {
            return prefs().getInt(KEY_MEMBER_ID, 0) > 0;
        }

        public static int memberId() {
            return prefs().getInt(KEY_MEMBER_ID, 0);
        }

        /**
         * The token of this login, "" when there is none. The network layer sends it with every
         * request.
         */
        public static String token() {
            return prefs().getString(KEY_TOKEN, "");
        }

        /**
         * Stored by the network layer when an answer hands out a token; null or "" clears it.
         */
        public static void setToken(String token) {
            prefs().edit().putString(KEY_TOKEN, token == null ? "" : token).apply();
        }

        /**
         * Stores the member of a login answer. A member_id of 0 or less is no login (a WeChat user
         * still to bind a phone) and changes nothing.
         */
        public static void login(int memberId) {
            if (memberId <= 0) {
                return;
            }
            prefs().edit().putInt(KEY_MEMBER_ID, memberId).apply();
        }

        /**
         * Keeps the user's info for screens that show it before (or without) asking the server.
         * Sex uses the server's coding: 1 male, anything else female.
         */
        public static void saveUserInfo(String avatar, String nickName, int sex, long birthday, String mobile) {
            SharedPreferences.Editor editor = prefs().edit()
                    .putString(KEY_AVATAR, avatar == null ? "" : avatar)
                    .putString(KEY_NICK_NAME, nickName)
                    .putInt(KEY_SEX, sex)
                    .putLong(KEY_BIRTHDAY, birthday);
            // The phone typed at login stays when the answer has none.
            if (!TextUtils.isEmpty(mobile)) {
                editor.putString(KEY_MOBILE, mobile);
            }
            editor.apply();
        }

        public static String avatar() {
            return prefs().getString(KEY_AVATAR, "");
        }

        public static boolean female() {
            return 1 != prefs().getInt(KEY_SEX, 0);
        }

        /**
         * Ends the login: clears the account, the token and the user info, and tells the screens
         * with UIEvent.Logout (and hides the Store tab). Nothing is posted when no one was logged in.
         */
        public static void logout() {
            boolean wasLogined = hasLogined();
            clear();
            if (wasLogined) {
                EventBusUtil.postSticky(new OnShowStore(false));
                EventBusUtil.post(new UIEvent.Logout());
            }
        }

        private static void clear() {
            prefs().edit()
                    .remove(KEY_MEMBER_ID)
                    .remove(KEY_TOKEN)
                    .remove(KEY_AVATAR)
                    .remove(KEY_SEX)
                    .remove(KEY_NICK_NAME)
                    .remove(KEY_BIRTHDAY)
                    .remove(KEY_MOBILE)
                    // The member's QR card, stored with the user info at login.
                    .remove("scan_code")
                    .remove("scan_tip")
                    .apply();
        }
    }

    /**
     * Opens a page that needs a login: at once when logged in, otherwise after the login screen
     * closes with a login.
     */
    public static class AccountPage {
        private static final AccountPage sInstance = new AccountPage();

        /** The step waiting for the login screen; a later open replaces it. */
        private IOpenActivity mPending;

        public static AccountPage instance() {
            return sInstance;
        }

        /**
         * target names the page behind the login; action opens it. Returns what action returns,
         * or whether the login screen opened.
         */
        public boolean open(Context context, Class<?> target, IOpenActivity action) {
            if (Account.hasLogined()) {
                return action.act();
            }
            mPending = action;
            EventBusUtil.register(this);
            // AccountActivity posts LoginStatus when it closes, whether or not the user logged in.
            ARouter.getInstance().build("/account/login").navigation(context);
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginClosed(LoginStatus status) {
            IOpenActivity pending = mPending;
            mPending = null;
            EventBusUtil.unregister(this);
            if (pending != null && status.isLoginSuccess() && Account.hasLogined()) {
                pending.act();
            }
        }
    }
}
