/*
 * Tests the login flows against the stub server: SMS code, WeChat, binding a phone or a WeChat
 * account, login-gated routes, and the expired token. Activities are built with Robolectric
 * through open, which records each controller so tearDown destroys any still alive before stopping
 * the server. toVerify enters a phone and returns the code the server issued. weChatAnswers plays
 * the WeChat app by sending a SendAuth.Resp through MMessageActV2 and building WXEntryActivity
 * from the intent it starts. loginAs logs in through Requestor alone for tests that need a
 * logged-in member first.
 */
package com.bratatia.car.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.mine.PersonalActivity;
import com.bratatia.car.page.other.RequestorActivity;
import com.bratatia.car.page.setting.SettingActivity;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.wxapi.WXEntryActivity;
import com.bratatia.stub.server.StubServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Login by SMS code and by WeChat (the test plays the WeChat app: it sends the SendAuth.Resp to
 * WXEntryActivity the way WeChat does), login-gated routes, and the expired login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {
    /** Seed member 1: has a phone and a WeChat account ("wx_code_seed"). */
    private static final String MEMBER_1 = "13800138000";

    /**
     * Every controller built through open. tearDown destroys those not yet destroyed, so no screen
     * outlives its test.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : mOpened) {
            // Skips controllers that a test already destroyed, since destroying them twice would
            // break their lifecycle.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        StartDriver.serverDown();
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume before it is recorded.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(c);
        return c;
    }

    private ActivityController<AccountActivity> awaitLogin() {
        // The login screen is opened by the app itself, so the test waits for its intent and then
        // builds it.
        Intent intent = StartDriver.awaitStarted(AccountActivity.class);
        assertNotNull("login screen opened", intent);
        return open(AccountActivity.class, intent);
    }

    private static Fragment shown(AccountActivity activity) {
        // Login steps swap fragments in R.id.container. Tests compare the shown fragment's class
        // to tell which step is on screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void type(AccountActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Phone entered, next: the code is sent at once; returns the code the server issued. */
    private static String toVerify(AccountActivity activity, String mobile) {
        // Tapping next sends the code at once. The server records the last SMS per phone, which
        // the test polls for.
        type(activity, R.id.et_phone, mobile);
        activity.findViewById(R.id.bt_next).performClick();
        assertTrue(StartDriver.until(() -> StubServer.state().lastSms(mobile) != null));
        assertTrue(shown(activity) instanceof VerifyCodeFragment);
        // Returns the code for the same phone, so the test types exactly what the server issued.
        return StubServer.state().lastSms(mobile);
    }

    /** WeChat answers the auth request: its SendAuth.Resp comes to WXEntryActivity. */
    private void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is set to this fixed string, and WXEntryActivity receives it along with the
        // response.
        resp.state = "Panda MakeUP";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key goes into the bundle beside the response fields, as the WeChat app adds
        // it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The response is addressed to this app's package, so the started intent targets its
        // WXEntryActivity.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        // send must report success, or no intent reaches WXEntryActivity.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent intent = StartDriver.awaitStarted(WXEntryActivity.class);
        assertNotNull(intent);
        // WXEntryActivity is only a relay. It hands the response on and finishes during setup.
        assertTrue(open(WXEntryActivity.class, intent).get().isFinishing());
    }

    @Test
    public void smsLoginPersistsAndHeldRouteGoesOn() {
        // A login-gated request: its route to RequestorActivity is held while the login screen opens.
        ShopDriver.Answer held = ShopDriver.Answer.of(Requestor.Cart.add_goods(4, 1));
        // The gated add_goods request started above is what opens this login screen.
        ActivityController<AccountActivity> login = awaitLogin();
        AccountActivity activity = login.get();
        assertTrue(shown(activity) instanceof LoginFragment);

        // Member 1 already exists, so a correct code logs in directly with no bind step.
        String code = toVerify(activity, MEMBER_1);
        type(activity, R.id.vc_input, code);
        activity.findViewById(R.id.btn_login).performClick();

        assertTrue(StartDriver.until(activity::isFinishing));
        assertTrue(AppState.Account.hasLogined());
        assertEquals(1, AppState.Account.memberId());
        // A logged-in account holds member id 1 and a non-empty token.
        assertFalse(AppState.Account.token().isEmpty());

        // The login screen is destroyed before the test waits for the held route.
        login.pause().stop().destroy();
        Intent requestor = StartDriver.awaitStarted(RequestorActivity.class);
        assertNotNull("the held route goes on", requestor);
        open(RequestorActivity.class, requestor);
        // cart_count 1 shows that the held add_goods request was sent after login.
        assertEquals("the held request is sent", 1, held.<RetTypes.RCart.Add>await().cart_count());
    }

    @Test
    public void wrongCodeIsRefused() {
        // Opened directly with no held route, so a refusal can only show as a toast.
        ActivityController<AccountActivity> login = open(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        AccountActivity activity = login.get();
        toVerify(activity, MEMBER_1);
        // 0000 is not the code the server issued.
        type(activity, R.id.vc_input, "0000");
        activity.findViewById(R.id.btn_login).performClick();

        assertTrue(StartDriver.until(() -> "验证码错误!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AppState.Account.hasLogined());
        // After a refusal the screen stays open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weChatLogin() {
        AccountActivity.open(RuntimeEnvironment.getApplication());
        AccountActivity activity = awaitLogin().get();
        activity.findViewById(R.id.login_wx).performClick();
        // wx_code_seed is the WeChat code of member 1, so this logs in as that member.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx_code_seed");

        assertTrue(StartDriver.until(activity::isFinishing));
        assertTrue(AppState.Account.hasLogined());
        assertEquals(1, AppState.Account.memberId());
    }

    @Test
    public void weChatBoundAfterSmsLoginIsThatMember() {
        AccountActivity.open(RuntimeEnvironment.getApplication());
        AccountActivity activity = awaitLogin().get();
        // 13900139000 logs in as member 2. That member has no WeChat bound, so the bind-WeChat tip
        // follows the login.
        type(activity, R.id.vc_input, toVerify(activity, "13900139000"));
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(StartDriver.until(() -> shown(activity) instanceof BindWxTipFragment));
        activity.findViewById(R.id.bind).performClick();
        // wx_code_member_2 binds WeChat to the member already logged in, so the id stays 2.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx_code_member_2");

        assertTrue(StartDriver.until(activity::isFinishing));
        assertEquals(2, AppState.Account.memberId());
    }

    @Test
    public void weChatDeniedOrCancelled() {
        AccountActivity.open(RuntimeEnvironment.getApplication());
        AccountActivity activity = awaitLogin().get();

        activity.findViewById(R.id.login_wx).performClick();
        // Each error code gives its own toast: ERR_AUTH_DENIED says the user refused,
        // ERR_USER_CANCEL says the user cancelled.
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, "");
        assertTrue(StartDriver.until(() -> "用户拒绝授权".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.login_wx).performClick();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "");
        assertTrue(StartDriver.until(() -> "用户取消授权".equals(ShadowToast.getTextOfLatestToast())));

        assertFalse(AppState.Account.hasLogined());
        assertFalse(activity.isFinishing());
        // After a failure the login step is still shown, so the WeChat button can be tapped again.
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void weChatAccountWithoutPhoneBindsMobile() {
        AccountActivity.open(RuntimeEnvironment.getApplication());
        AccountActivity activity = awaitLogin().get();
        activity.findViewById(R.id.login_wx).performClick();
        // wx_code_new_user is a WeChat account with no phone, so the login goes on to the
        // bind-mobile tip.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx_code_new_user");

        assertTrue(StartDriver.until(() -> shown(activity) instanceof BindMobileTipFragment));
        activity.findViewById(R.id.bind).performClick();
        assertTrue(StartDriver.until(() -> shown(activity) instanceof BindMobileFragment));

        String mobile = "13700137000";
        type(activity, R.id.et_phone, mobile);
        activity.findViewById(R.id.btn_send_code).performClick();
        assertTrue(StartDriver.until(() -> StubServer.state().lastSms(mobile) != null));
        // The code is typed into tv_code, the bind screen's own code field, not the login screen's
        // vc_input.
        type(activity, R.id.tv_code, StubServer.state().lastSms(mobile));
        activity.findViewById(R.id.btn_login).performClick();

        assertTrue(StartDriver.until(activity::isFinishing));
        assertTrue(AppState.Account.hasLogined());
        // The bound phone is saved in the mobile_num preference.
        assertEquals(mobile, com.bratatia.base.help.AndroidKit.getStringPreference("mobile_num", ""));
    }

    @Test
    public void loginWithoutPhoneAfterLogoutKeepsNoPreviousPhone() {
        // Puts member 1's phone into the mobile_num preference first, so the check below can tell
        // whether it survives logout.
        loginAs(MEMBER_1);
        SettingActivity.Companion.open(RuntimeEnvironment.getApplication());
        SettingActivity setting = open(SettingActivity.class, StartDriver.awaitStarted(SettingActivity.class)).get();
        setting.findViewById(R.id.logout).performClick();
        assertTrue(StartDriver.until(setting::isFinishing));

        // A WeChat account with no phone logs in next: its login answer carries no mobile.
        AccountActivity.open(RuntimeEnvironment.getApplication());
        AccountActivity activity = awaitLogin().get();
        activity.findViewById(R.id.login_wx).performClick();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx_code_new_user");
        assertTrue(StartDriver.until(() -> shown(activity) instanceof BindMobileTipFragment));
        assertTrue(AppState.Account.hasLogined());
        // The preference is empty, so member 1's phone was not kept for the next account.
        assertEquals("", com.bratatia.base.help.AndroidKit.getStringPreference("mobile_num", ""));
    }

    @Test
    public void gatedRouteOpensLoginFirst() {
        PersonalActivity.open();
        ActivityController<AccountActivity> login = awaitLogin();
        // Backing out of the login screen without logging in must drop the gated route to
        // PersonalActivity.
        login.get().onBackPressed();
        login.pause().stop().destroy();
        // Waits 300 ms so any late start is recorded before the started intents are drained.
        StartDriver.pass(300);
        Intent next;
        while ((next = StartDriver.nextStarted()) != null) {
            assertFalse("dropped without a login",
                    PersonalActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void expiredTokenSendsUserToLogin() throws Exception {
        loginAs(MEMBER_1);

        // The server restarts and no longer knows the token: the next gated call answers 10014.
        StartDriver.serverDown();
        // A restarted stub server knows no tokens, so the next gated call fails as an expired
        // login.
        StartDriver.serverUp();
        // Any gated call would do; info(0) triggers the expiry.
        Requestor.Account.info(0);

        Intent expired = StartDriver.awaitStarted(AccountActivity.class);
        assertNotNull(expired);
        // The expiry opens the login screen with LOGIN_EXPIRE set, and it logs the account out.
        assertTrue(expired.getBooleanExtra("LOGIN_EXPIRE", false));
        assertFalse(AppState.Account.hasLogined());

        AccountActivity again = open(AccountActivity.class, expired).get();
        // Leaving an expired login by back opens MainActivity.
        again.onBackPressed();
        assertNotNull("back goes to the main screen", StartDriver.awaitStarted(MainActivity.class));
    }

    /** A login done through the network layer alone (the screens' part is tested above). */
    public static void loginAs(String mobile) {
        // Requests an SMS code, waits for the server to record it, then sends it with
        // wxBindMobile, whose answer logs the phone in.
        Requestor.Account.getCode(mobile);
        assertTrue(StartDriver.until(() -> StubServer.state().lastSms(mobile) != null));
        Requestor.Account.wxBindMobile(mobile, StubServer.state().lastSms(mobile));
        // Login completes asynchronously, so hasLogined is polled before the caller goes on.
        assertTrue(StartDriver.until(AppState.Account::hasLogined));
    }
}
