/*
 * Follows an F-code link through the add dialog into the bonus list against the stub server,
 * logged in as member 1. A valid code makes the dialog open the bonus list and finish; the list's
 * rows are picked out by row type through ShopDriver.rows. An expired code only toasts, and the
 * test drains every started intent to prove the bonus list never opened.
 */
package com.bratatia.car.page.fcode;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.other.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** F-code link (/fcode/add) into the bonus list (/mine/bonus) and its rules page. */
@RunWith(RobolectricTestRunner.class)
public class ShopFcodeTest {
    /**
     * Row type values that ShopDriver.rows filters the bonus list by: FCODE for the F-code row,
     * BONUS for the bonus rows.
     */
    private static final int FCODE = 10025, BONUS = 10027;

    @Before
    public void setUp() throws Exception {
        ShopDriver.serverUp();
        ShopDriver.login("13800138000");
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    @Test
    public void fcodeAddedOpensTheBonusList() throws Exception {
        AddFcodeDialogActivity.Open("jyc://app/fcode/add?fcode=F8888&key=k1");
        AddFcodeDialogActivity add = StartDriver.open(StartDriver.awaitStarted(AddFcodeDialogActivity.class));
        // The fcode query parameter of the link ends up in the dialog's fcode field.
        assertEquals("F8888", add.fcode);

        BonusListActivity bonus = StartDriver.open(StartDriver.awaitStarted(BonusListActivity.class));
        // By the time the bonus list has started, the dialog is already finishing.
        assertTrue(add.isFinishing());
        RecyclerView list = ShopDriver.list(bonus.getWindow().getDecorView());
        // The F-code just added, beside the bonuses the member received and the one it sent (T2).
        assertTrue(StartDriver.until(() -> ShopDriver.rows(list, FCODE).size() == 1));
        // Several BONUS rows may be present, but only one of them has show type bonus_type.
        assertEquals(1, ShopDriver.rows(list, BONUS).stream().filter(row -> "bonus_type".equals(row.getContentItem().showType())).count());

        bonus.findViewById(R.id.tv_menu_title).performClick();
        Intent rules = StartDriver.awaitStarted(WebActivity.class);
        // The menu title opens WebActivity with the rules URL that Macro builds.
        assertEquals(Macro.URL_BONUS_RULES(), rules.getStringExtra("url"));
    }

    @Test
    public void expiredFcodeOnlyTells() throws Exception {
        AddFcodeDialogActivity.Open("jyc://app/fcode/add?fcode=F0000&key=k1");
        AddFcodeDialogActivity add = StartDriver.open(StartDriver.awaitStarted(AddFcodeDialogActivity.class));
        // The server refuses F0000, so the dialog finishes on its own after the toast.
        assertTrue(StartDriver.until(add::isFinishing));
        assertEquals("F码已过期", ShadowToast.getTextOfLatestToast());
        // Waits 200 ms so that any late activity start is recorded before the queue of started
        // intents is drained.
        StartDriver.pass(200);
        Intent next;
        // Each intent started since must not target the bonus list. The loop ends when nextStarted
        // returns null.
        while ((next = StartDriver.nextStarted()) != null) {
            assertTrue(!BonusListActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        assertNull(StartDriver.nextStarted());
    }
}
