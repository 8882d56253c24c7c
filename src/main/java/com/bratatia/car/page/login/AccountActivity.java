/*
 * Hosts the login and account-binding flow in one container. The LOGIN_TYPE extra, set by the
 * static openers, is read by parseType and passed to jumpFrag to choose the first fragment;
 * fragments then call changeState to move on. Open also keeps a static callback, which runs in
 * onDestroy unless a back press cleared it first. onDestroy also posts a LoginStatus event with
 * the current login state and calls LoginInterceptor's callback. Back press leads to MainActivity
 * when the screen was opened for an expired login or with the to-main type.
 */
package com.bratatia.car.page.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bratatia.base.base.BackHandlerHelper;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.base.BaseFragment;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.IntentHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.interceptor.LoginInterceptor;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.webService.model.LoginStatus;

@Route(path = "/account/login")
public class AccountActivity extends BaseActivity {

  public static final String ACCOUNT_LOGIN = "account_login";
  public static final String ACCOUNT_LOGIN_VERIFY = "account_login_verify";
  public static final String ACCOUNT_BIND_MOBILE_TIP = "account_bind_mobile_tip";
  public static final String ACCOUNT_BIND_MOBILE = "account_bind_mobile";
  public static final String ACCOUNT_BIND_WX_TIP = "account_bind_wx_tip";
  public static final String TOKEN_TIMEOUT = "tokentimeout";
  public static final String TOKEN_FAILURE = "tokenfailure";
  public static final String ACCOUNT_LOGIN_TO_MAIN = "account_login_to_main";

  public static final int LOGIN_SYSTEM_ERROR = 0;

  /**
   * Static, so only one pending callback exists at a time; a later Open call replaces it.
   */
  private static AppState.IOpenActivity mOnLoginSucces;
  public String mPhone = "";
  public boolean need2Main = false;

  private boolean mExpire;

  private RetTypes.RAccount.UserInfo mUserInfo;


  /**
   * Stores profile data that the bind tip screens read back through getUserInfo.
   */
  public void setUserInfo(@Nullable final String avatar,
                          @Nullable final String nickname,
                          final int sex) {
    mUserInfo = new RetTypes.RAccount.UserInfo(sex, nickname, avatar);
  }

  @Nullable
  public RetTypes.RAccount.UserInfo getUserInfo() {
    return mUserInfo;
  }

  @Override protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // Only in debug mode does a toast report that an existing instance received a new intent.
    Macro.debugMode(() -> ToastEx.show("怎么跑到onNewIntent里面了?Bug!"));
  }

  public static void OpenToMain(Context context) {
    OpenToType(context, ACCOUNT_LOGIN_TO_MAIN);
  }

  /**
   * Returns whatever IntentHelper.OpenIntent reports for the launch.
   */
  public static boolean OpenToType(final Context ctx,
                                   @Nullable final String loginType) {
    final Intent intent = new Intent(ctx, AccountActivity.class);
    intent.putExtra("LOGIN_TYPE", loginType);
    return IntentHelper.OpenIntent(ctx, intent);
  }

  public static void OpenExpireLogin(final Context ctx) {
    final Intent intent = new Intent(ctx, AccountActivity.class);
    // CLEAR_TOP together with NEW_TASK lets this start from a non-activity context and drop
    // activities above an existing instance.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("LOGIN_TYPE", ACCOUNT_LOGIN);
    // LOGIN_EXPIRE is read in parseType into mExpire, which routes back presses to MainActivity.
    intent.putExtra("LOGIN_EXPIRE", true);
    IntentHelper.OpenIntent(ctx, intent);
  }

  public static boolean Open(final Context ctx, final AppState.IOpenActivity onLoginSuccess) {
    // Stored before launching; it runs when this activity is destroyed, not on a login event.
    mOnLoginSucces = onLoginSuccess;
    return OpenToType(ctx, ACCOUNT_LOGIN);
  }

  public static void open(final Context context) {
    OpenToType(context, ACCOUNT_LOGIN);
  }

  @Override protected void init(@Nullable final Bundle savedInstanceState) {
    jumpFrag(parseType());
  }

  @NonNull
  private String parseType() {
    @Nullable final Intent intent = getIntent();
    // A missing intent falls back to the plain login screen.
    if (intent == null) return ACCOUNT_LOGIN;

    @Nullable String loginType = intent.getStringExtra("LOGIN_TYPE");
    if (TextUtils.isEmpty(loginType)) {
      loginType = ACCOUNT_LOGIN;
    }
    // The to-main type shows the normal login screen and only sets need2Main; e.g. OpenToMain
    // shows LoginFragment and a back press then opens MainActivity.
    if (loginType.equals(ACCOUNT_LOGIN_TO_MAIN)) {
      need2Main = true;
      loginType = ACCOUNT_LOGIN;
    }
    mExpire = intent.getBooleanExtra("LOGIN_EXPIRE", false);
    return loginType;
  }

  private void jumpFrag(@NonNull final String loginType) {
    // Only these six types choose a fragment; token timeout and failure show the login screen with
    // a toast.
    switch (loginType) {
      case ACCOUNT_LOGIN:
      case ACCOUNT_BIND_MOBILE_TIP:
      case ACCOUNT_BIND_WX_TIP:
      case ACCOUNT_BIND_MOBILE: changeState(loginType); break;

      case TOKEN_TIMEOUT:
      case TOKEN_FAILURE: {
        changeState(ACCOUNT_LOGIN);
        ToastEx.show("您的账号登录状态异常, 请重新登录");
        break;
      }
    }
  }

  /**
   * Login and the bind-wx tip replace the screen and clear the back stack, while verify, the
   * bind-mobile tip and bind-mobile are pushed so back returns to the previous step.
   */
  public void changeState(@NonNull String loginType) {
    switch (loginType) {
      case AccountActivity.ACCOUNT_LOGIN:
        replace(R.id.container, LoginFragment.newInstance(), false);
        break;

      case AccountActivity.ACCOUNT_LOGIN_VERIFY:
        replace(R.id.container, VerifyCodeFragment.newInstance(), true);
        break;

      case AccountActivity.ACCOUNT_BIND_WX_TIP:
        replace(R.id.container, BindWxTipFragment.newInstance(), false);
        break;

      case AccountActivity.ACCOUNT_BIND_MOBILE_TIP:
        replace(R.id.container, BindMobileTipFragment.newInstance(), true);
        break;

      case AccountActivity.ACCOUNT_BIND_MOBILE:
        replace(R.id.container, BindMobileFragment.newInstance(true), true);
        break;

      default:
        Macro.debugMode(() -> ToastEx.show("changeState没有类型:" + loginType));
        break;
    }
  }

  @Override public void onBackPressed() {
    // Backing out drops the pending callback, so onDestroy will not run it.
    mOnLoginSucces = null;
    // Child fragments get the first chance to consume the back press.
    if (!BackHandlerHelper.handleBackPress(this)) {
      if (mExpire || need2Main) {
        MainActivity.Companion.open();
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override protected void onDestroy() {
    if (mOnLoginSucces != null) {
      // The callback runs once and is then cleared, so it cannot run again.
      mOnLoginSucces.act();
      mOnLoginSucces = null;
    }

    postLoginResult();
    LoginInterceptor.LoginCallBackInvoke();

    super.onDestroy();
  }

  private void postLoginResult() {
    post_event(new LoginStatus(AppState.Account.hasLogined()));
  }

  public void replace(final int id,
                      @NonNull final BaseFragment fragment,
                      final boolean addBackStack) {
    // Marks the new fragment visible before it is attached.
    fragment.setUserVisibleHint(true);
    final FragmentManager fm = getSupportFragmentManager();
    final FragmentTransaction ft = fm.beginTransaction();
    if (addBackStack) {
      ft.addToBackStack(fragment.TAG)
          .replace(id, fragment)
          .commit();
    } else {
      // Pops each entry: with 2 entries the loop runs for 1 and 0, giving two pops, which leaves
      // the new fragment as the root.
      int backStackCnt = fm.getBackStackEntryCount();
      while (--backStackCnt >= 0) {
        fm.popBackStack();
      }
      ft.replace(id, fragment, fragment.TAG).commit();
    }
  }

  @Override protected boolean needFullScreen() {
    return true;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_login;
  }
}
