package com.bratatia.car.helper;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.webService.model.LoginStatus;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The persisted login (AppState) and the price and time texts that screens branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final List<Object> mLogouts = new ArrayList<>();

    @Subscribe
    public void onLogout(UIEvent.Logout event) {
        mLogouts.add(event);
    }

    @Before
    public void setUp() {
        // AppApplication has set up the preferences, the router and the bus.
        AppState.Account.logout();
        EventBusUtil.register(this);
    }

    @After
    public void tearDown() {
        EventBusUtil.unregister(this);
    }

    @Test
    public void loginIsKeptUntilLogout() {
        assertFalse(AppState.Account.hasLogined());

        AppState.Account.login(7);
        AppState.Account.setToken("token-7");
        AppState.Account.saveUserInfo("http://img/a.png", "老司机", 1, 0, "13800138000");

        assertTrue(AppState.Account.hasLogined());
        assertEquals("token-7", AppState.Account.token());
        assertEquals("7", FunctorHelper.getMemberId());
        assertEquals("http://img/a.png", FunctorHelper.getAvatar());
        assertFalse(FunctorHelper.getUserFemale());

        AppState.Account.logout();
        assertFalse(AppState.Account.hasLogined());
        assertEquals("", AppState.Account.token());
        assertEquals("", FunctorHelper.getAvatar());
        assertEquals(1, mLogouts.size());

        // Ending a login that is not there tells nobody.
        AppState.Account.logout();
        assertEquals(1, mLogouts.size());
    }

    @Test
    public void answerWithoutMemberIsNoLogin() {
        AppState.Account.login(0);
        assertFalse(AppState.Account.hasLogined());
    }

    @Test
    public void accountPageRunsTheStepOnlyAfterALogin() {
        List<String> opened = new ArrayList<>();
        AppState.IOpenActivity step = () -> opened.add("address");

        // Not logged in: the step waits for the login screen to close.
        assertTrue(AppState.AccountPage.instance().open(RuntimeEnvironment.getApplication(), Object.class, step));
        assertTrue(opened.isEmpty());
        EventBusUtil.post(new LoginStatus(false));
        assertTrue(opened.isEmpty());

        AppState.AccountPage.instance().open(RuntimeEnvironment.getApplication(), Object.class, step);
        AppState.Account.login(7);
        EventBusUtil.post(new LoginStatus(true));
        assertEquals(1, opened.size());

        // Logged in: at once.
        AppState.AccountPage.instance().open(RuntimeEnvironment.getApplication(), Object.class, step);
        assertEquals(2, opened.size());
    }

    @Test
    public void prices() {
        assertEquals("¥12", PriceUtil.getPricePreFix(12));
        assertEquals("¥12.5", PriceUtil.getPricePreFix(12.5));
        assertEquals("¥0.3", PriceUtil.getPricePreFix(0.1 + 0.2));
        assertEquals("0", PriceUtil.getPriceStr(0));
        assertEquals("100元", PriceUtil.getUnitPrice(100));
    }

    @Test
    public void countdowns() {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(DateUtil.isExpire(now - 1));
        assertFalse(DateUtil.isExpire(now + 100));

        assertTrue(DateUtil.getRemainTime(now + 3661).matches("01:01:0[01]"));
        assertTrue(DateUtil.getRemainTime(now + 2 * 86400 + 5).matches("2天00:00:0[45]"));
        assertEquals("00:00:00", DateUtil.getRemainTime(now - 10));
        // An audio's length, not a deadline.
        assertEquals("01:15", DateUtil.getRemainTime(75, true));
    }

    @Test
    public void birthdayTextReadsBackToItsDay() {
        // PersonalActivity sends the birthday as realTimeShort read back with "yyyy-MM-dd".
        long day = FunctorHelper.getTimestamp("2000-01-02", "yyyy-MM-dd");
        assertEquals("2000-01-02", FunctorHelper.realTimeShort(day + 3600));
        assertEquals(day, FunctorHelper.getTimestamp(FunctorHelper.realTimeShort(day + 3600), "yyyy-MM-dd"));
    }
}
