/*
 * Exercises the Mine tab and the pages it leads to while logged in through
 * LoginAccountTest.loginAs. The tests cover MineFragment hosted in a bare FragmentActivity,
 * PersonalActivity with its permission, picker and crop steps, and QRActivity's share dialog.
 * Pages started for a result are answered by building them with Robolectric and delivering their
 * result code and intent to the caller. Server round trips are given wall-clock time with
 * waitReal, and every screen kept in Screens is closed in tearDown before the server stops.
 */
package com.bratatia.car.page.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.Screens;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.login.AccountActivity;
import com.bratatia.car.page.login.LoginAccountTest;
import android.support.v4.app.FragmentActivity;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.page.scancode.QRActivity;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.page.setting.SettingActivity;
import com.yalantis.ucrop.UCropCenterActivity;
import com.yalantis.ucrop.UCropCenterUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab logged in and out (with the settings page's logout), the profile saved on Back
 * (with a new avatar), and the QR card shared through ShareDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMineTest {
    /**
     * Collects the screens a test opens or keeps, so tearDown can end them all with closeAll.
     */
    private final Screens mScreens = new Screens();

    @Before
    public void setUp() throws Exception {
        // Logged in, the Mine header's share bell swings without end (each swing starts the next).
        // Unpaused, Robolectric runs each frame at once, so idling never ends; paused, frames come
        // every 15 ms of device time.
        ShadowChoreographer.setPaused(true);
        // The server is started after the choreographer is paused, so no frame runs unpaused
        // during set-up.
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        // Screens are closed first, then the server is stopped.
        mScreens.closeAll();
        StartDriver.serverDown();
    }

    /**
     * Throws NullPointerException if the id is not among the activity's views, which fails the
     * test at that point.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The view must be a TextView or the cast throws; its text is copied out as a String for
     * comparison.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user answers the result of a page started for a result, as that page returns it. */
    private void answerResult(Activity from, Class<? extends Activity> page) {
        // Polls up to 100 times, passing 50 ms between tries, which gives about 100 x 50 = 5000 ms
        // before the AssertionError below.
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            // Each try takes one start off the queue, and starts of other pages are dropped; a
            // page started twice therefore needs two calls, as the picker and the crop do in
            // profileSavedOnBack.
            if (next != null && page.getName().equals(next.intent.getComponent().getClassName())) {
                intent = next.intent;
                // The page is built from the very intent the caller sent and run through setup;
                // whatever result it has set by then is delivered to the caller as if the page had
                // finished.
                Activity shown = Robolectric.buildActivity(page, intent).setup().get();
                shadowOf(from).receiveResult(intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
                return;
            }
            StartDriver.pass(50);
        }
        throw new AssertionError(page.getSimpleName() + " not started for a result");
    }

    /** Lets the server's answers come in for ms of real time. */
    private static void waitReal(long ms) {
        // The condition never looks at the app: until() keeps being asked until the wall clock
        // passes end, e.g. 1000 ms after the call for waitReal(1000), and its result is ignored.
        long end = System.currentTimeMillis() + ms;
        StartDriver.until(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void mineTabLoggedInThenLoggedOut() {
        // Logged in before the fragment is created, so the header is drawn for a member from the
        // start.
        LoginAccountTest.loginAs("13800138000");
        // The Mine tab page, as MainActivity shows it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        mScreens.keep(host);
        FragmentActivity main = host.get();
        // commitNow adds the fragment synchronously, before the host is resumed on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        host.resume();

        // The name shows once the member info has answered; the phone is then shown with its
        // middle four digits masked, 13800138000 becoming 138****8000.
        assertTrue(StartDriver.until(() -> visible(main, R.id.tv_member_name) && !text(main, R.id.tv_member_name).isEmpty()));
        assertEquals("138****8000", text(main, R.id.tv_phone));
        // Seed member 1 is a counselor with merit 4.
        assertTrue("the medal shows", visible(main, R.id.tv_medal));
        assertEquals("4", text(main, R.id.tv_medal));
        assertFalse(visible(main, R.id.tv_login));
        assertTrue(visible(main, R.id.integral_layout));

        // The message row opens the message centre and clears its badge.
        View msg = main.findViewById(R.id.mine_msg);
        msg.performClick();
        assertNotNull(StartDriver.awaitStarted(WebActivity.class));
        // The badge lives in the row's right-hand title text, so opening the message centre must
        // leave it empty.
        assertEquals("", ((TextView) msg.findViewById(R.id.tv_title_right)).getText().toString());

        // The toolbar menu opens the settings, which log out.
        main.findViewById(R.id.toolBar).findViewById(R.id.toolbar_menu_text).performClick();
        SettingActivity setting = mScreens.awaitOpen(SettingActivity.class);
        setting.findViewById(R.id.logout).performClick();
        // The login state is read only after the settings page is finishing, since the logout runs
        // before it closes.
        assertTrue(StartDriver.until(setting::isFinishing));
        assertFalse(AppState.Account.hasLogined());

        // The same fragment instance switches back to its logged-out header, with no new fragment
        // created.
        assertTrue(visible(main, R.id.tv_login));
        assertFalse(visible(main, R.id.tv_member_name));
        assertFalse(visible(main, R.id.integral_layout));
        main.findViewById(R.id.login_layout).performClick();
        assertNotNull("logged out, the header opens the login", StartDriver.awaitStarted(AccountActivity.class));
    }

    @Test
    public void profileSavedOnBack() throws Exception {
        // An 8x8 PNG in the cache directory is handed to UCropCenterUtil.setPictures as the
        // picture that the picker and crop return.
        File picture = new File(AndroidKit.getContext().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UCropCenterUtil.setPictures(picture.getPath());
        LoginAccountTest.loginAs("13900139000");
        PersonalActivity.open();
        PersonalActivity personal = mScreens.awaitOpen(PersonalActivity.class);
        // Read before the edits, so the final checks can compare the server's values with what
        // this account held before.
        String oldAvatar = AppState.Account.avatar();
        boolean femaleBefore = AppState.Account.female();

        ((EditText) personal.findViewById(R.id.et_member_nick)).setText("小李");
        // The tap flips the sex; the last assertion only asks that the saved value differs from
        // the one read before.
        personal.findViewById(R.id.id_sex).performClick();

        // Avatar: the camera/album permission, the picker, the square crop, then the upload.
        personal.findViewById(R.id.rl_head).performClick();
        PermissionManagerActivity permission = mScreens.awaitOpen(PermissionManagerActivity.class);
        // Granting the permission leads to the picker and then the crop, both UCropCenterActivity
        // and both started for a result, hence two answerResult calls.
        StartDriver.answerPermission(permission, true);
        answerResult(personal, UCropCenterActivity.class);
        answerResult(personal, UCropCenterActivity.class);
        // One second of real time lets the avatar upload to the stub server finish before Back
        // saves the profile.
        waitReal(1000);

        // Back is what saves: the page is already finishing right after it, and the save gets the
        // following second of real time to reach the server.
        personal.onBackPressed();
        assertTrue(personal.isFinishing());
        waitReal(1000);

        // The server keeps the edits: its member info shows them.
        RetTypes.RAccount.UserInfo info = ShopDriver.Answer.of(Requestor.Account.info(0)).await();
        assertEquals("小李", info.nickname());
        assertFalse(info.avatar().isEmpty());
        assertFalse(info.avatar().equals(oldAvatar));
        assertTrue(info.female() != femaleBefore);
    }

    @Test
    public void qrCardSharedThroughShareDialog() {
        LoginAccountTest.loginAs("13800138000");
        QRActivity.Open();
        QRActivity qr = mScreens.awaitOpen(QRActivity.class);

        qr.findViewById(R.id.toolbar_menu_text).performClick();
        // The share dialog is added by a transaction after the click; 100 ms lets it commit before
        // it is looked up by tag.
        StartDriver.pass(100);
        Fragment dialog = qr.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertNotNull("the share picker shows", dialog);
        dialog.getView().findViewById(R.id.shareWx).performClick();
        StartDriver.pass(100);
        // Choosing a share target dismisses the dialog, so its tag no longer finds a fragment.
        assertNull("a choice closes it", qr.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
    }
}
