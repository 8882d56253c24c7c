/*
 * Robolectric tests of sending bonuses. ShopDriver starts the server and logs in before each test,
 * and StartDriver stops the server after it. Most tests open the send page through openSend, fill
 * the count and amount through input, and tap send. usable queries the predeposit API directly, so
 * each send's cost is checked against the balance taken before it. Other tests cover the WeChat
 * share dialog, the bonus tabs, a new bonus's highlighted row and the detail page's url.
 */
package com.bratatia.car.page.bonus;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.page.util.WebShareTest;
import com.bratatia.car.retype.RetTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sending a bonus (/bonus/send) to a friend: a random bonus sends its total, a fixed one the amount
 * per packet times the count; shared to WeChat; the bonus tabs and the bonus detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBonusTest {
    /**
     * openSend replaces this field on each call, so a test that opens the page twice always works
     * on the latest page.
     */
    private BonusSendActivity mSend;

    @Before
    public void setUp() throws Exception {
        ShopDriver.serverUp();
        ShopDriver.login("13800138000");
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    private void openSend() throws Exception {
        // The friend's page (an activity) opens it.
        BonusSendActivity.OpenFromFriendPage(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), 2, "小王");
        // awaitStarted reads the intent that OpenFromFriendPage started, and open builds the page
        // from it with the friend's id and name.
        mSend = StartDriver.open(StartDriver.awaitStarted(BonusSendActivity.class));
        // predeposit answers the shareable rates; the first (5%, up to 50) is taken.
        StartDriver.pass(1000);
    }

    private void input(String count, String money) {
        ((EditText) mSend.findViewById(R.id.send_count)).setText(count);
        ((EditText) mSend.findViewById(R.id.send_money)).setText(money);
    }

    private String total() {
        return ((TextView) mSend.findViewById(R.id.total_money)).getText().toString();
    }

    /**
     * Queries the predeposit API directly and blocks until it answers, so the balance is read
     * straight from the server rather than from the page.
     */
    private double usable() {
        RetTypes.RBonus.Predeposit p = ShopDriver.Answer.of(Requestor.Bonus.predeposit()).await();
        return p.usable();
    }

    @Test
    public void randomSendsTheTotalFixedSendsPerPacketTimesCount() throws Exception {
        openSend();
        assertEquals("发送给小王", ((TextView) mSend.findViewById(R.id.btn_send)).getText().toString());
        double before = usable();

        input("4", "10");
        // In random mode the total equals the amount typed: 10.
        assertTrue(total().startsWith("10"));
        mSend.findViewById(R.id.btn_send).performClick();
        assertTrue(StartDriver.until(mSend::isFinishing));
        // The 0.001 delta absorbs floating-point error in the double balance.
        assertEquals(before - 10, usable(), 0.001);

        openSend();
        mSend.findViewById(R.id.money_change).performClick(); // fixed amount per packet
        input("4", "10");
        // In fixed mode the total is amount times count: 10 × 4 = 40.
        assertTrue(total().startsWith("40"));
        mSend.findViewById(R.id.btn_send).performClick();
        assertTrue(StartDriver.until(mSend::isFinishing));
        // Both sends count, 10 + 40 = 50, since before was read before the first one.
        assertEquals(before - 50, usable(), 0.001);
    }

    @Test
    public void bonusSharedToTheWeChatTimeline() throws Exception {
        StartDriver.installWeChat();
        BonusSendActivity.OpenNormal();
        mSend = StartDriver.open(StartDriver.awaitStarted(BonusSendActivity.class));
        StartDriver.pass(1000);
        double before = usable();
        input("2", "10");
        mSend.findViewById(R.id.btn_send).performClick();
        StartDriver.pass(100);
        // Sending opens this dialog fragment under the "BonusSendDialog" tag, and the share
        // buttons live in its view.
        BonusSendDialog dialog = (BonusSendDialog) mSend.getSupportFragmentManager().findFragmentByTag("BonusSendDialog");
        dialog.getView().findViewById(R.id.shareFd).performClick(); // 朋友圈
        // The WeChat entry is expected to receive scene 1 for a timeline share.
        assertEquals(1, StartDriver.awaitStarted(WebShareTest.WX_ENTRY).getIntExtra(WebShareTest.SCENE, -1));
        assertEquals(before - 10, usable(), 0.001);
    }

    @Test
    public void amountsOverTheRateOrUnderACentPerPacketAreRefused() throws Exception {
        openSend();
        mSend.findViewById(R.id.money_change).performClick();
        // With the first rate's cap of 50, fixed mode asks for 4 × 20 = 80, which is over the cap.
        input("4", "20"); // 80 > 50
        mSend.findViewById(R.id.btn_send).performClick();
        assertEquals("红包金额大于已有红包金额", ShadowToast.getTextOfLatestToast());

        // money_change toggles the mode, so a second tap returns to random.
        mSend.findViewById(R.id.money_change).performClick(); // random again
        // 0.03 / 4 = 0.0075 per packet, which is under the one-cent minimum.
        input("4", "0.03"); // 0.0075 each
        mSend.findViewById(R.id.btn_send).performClick();
        assertEquals("单个红包平均金额小于 0.01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aZeroPutBeforeTheAmountIsDropped() throws Exception {
        openSend();
        EditText money = mSend.findViewById(R.id.send_money);
        money.setText("5.5");
        // Inserting a zero in front of "5.5" is expected to leave the text unchanged.
        money.getText().insert(0, "0");
        assertEquals("5.5", money.getText().toString());
    }

    @Test
    public void bonusTabsListTheBonuses() throws Exception {
        BonusTabActivity.open();
        BonusTabActivity tabs = StartDriver.open(StartDriver.awaitStarted(BonusTabActivity.class));
        StartDriver.pass(100);
        // ShopDriver.list finds the bonus RecyclerView inside the view pager.
        android.support.v7.widget.RecyclerView list = ShopDriver.list(tabs.findViewById(R.id.view_pager));
        assertTrue(StartDriver.until(() -> list.getAdapter().getItemCount() > 0));
        // One toolbar: the page's; the list in it draws none.
        assertEquals(android.view.View.GONE, tabs.findViewById(R.id.view_pager).findViewById(R.id.toolBar).getVisibility());
    }

    @Test
    public void aNewBonusIsListedInColour() throws Exception {
        openSend();
        input("2", "10");
        mSend.findViewById(R.id.btn_send).performClick();
        assertTrue(StartDriver.until(mSend::isFinishing));
        BonusTabActivity.open();
        BonusTabActivity tabs = StartDriver.open(StartDriver.awaitStarted(BonusTabActivity.class));
        View root = tabs.getWindow().getDecorView();
        // The sent bonus, none of its 2 packets taken yet.
        assertTrue(StartDriver.until(() -> {
            // layout runs on each poll so that rows bound after the send are measured before the
            // text search.
            ShopDriver.layout(root);
            return StartDriver.viewWithText(root, "0/2") != null;
        }));
        View row = StartDriver.viewWithText(root, "0/2");
        while (row.findViewById(R.id.bg) == null) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.bg).isSelected());
    }

    @Test
    public void bonusDetailShowsItsPage() throws Exception {
        String url = "http://127.0.0.1:18080/wap/bonus_detail.html?type_sn=T1";
        BonusDetailActivity.Open(url);
        Intent intent = StartDriver.awaitStarted(BonusDetailActivity.class);
        BonusDetailActivity detail = StartDriver.open(intent);
        // The detail page keeps the url it was opened with unchanged.
        assertEquals(url, detail.url());
    }
}
