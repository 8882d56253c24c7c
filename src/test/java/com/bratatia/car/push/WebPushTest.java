/*
 * Drives push handling from the delivered message to what the user sees. Each test builds a push
 * with message(), hands it to the PushAgent singleton through deliver(), then checks the outcome.
 * The outcome is either a notification on the shadowed NotificationManager or a screen started on
 * a MessageManager timer tick. device() fakes the ActivityManager's one process and one task, so a
 * tick sees the app in front or behind and knows which screen is on top. tick() runs one timer
 * update and returns the next intent StartDriver recorded, or null.
 */
package com.bratatia.car.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.other.LittleInfoActivity;
import com.bratatia.car.push.top_layer.AutoDismissActivity;
import com.bratatia.car.push.top_layer.MessageManager;
import com.bratatia.car.push.top_layer.WebAlertActivity;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import com.bratatia.car.WebRouterReset;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages handed to the push service (PushAgent), which gives them to the handler the app
 * registered: notification (its tap opens the link), web dialog on the timer, top banner.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPushTest {
    /**
     * Runs before every test so the routed links delivered here end on LittleInfoActivity, which
     * the tests wait for.
     */
    @Before
    public void routerOnThisApp() throws Exception {
        WebRouterReset.toThisApp();
    }

    /**
     * Used both as the screen a notification tap targets and as the top screen device() reports
     * when no page blocks a dialog.
     */
    private static final String MAIN = MainActivity.class.getName();
    /**
     * Kept as a bare class name because device() only needs it for the top task's ComponentName.
     */
    private static final String PAY_CONFIRM = "com.bratatia.car.page.order.PayConfirmActivity";

    /**
     * extra is read in key/value pairs: message("type", "dialog", "url", u) gives extra {type:
     * dialog, url: u}. An odd count throws on extra[i + 1]. Every message shares msg_id "m1",
     * display_type "custom" and one body, so tests tell them apart only by extra.
     */
    private static JSONObject message(String... extra) throws Exception {
        JSONObject extras = new JSONObject();
        for (int i = 0; i < extra.length; i += 2) extras.put(extra[i], extra[i + 1]);
        return new JSONObject()
                .put("msg_id", "m1").put("display_type", "custom")
                .put("body", new JSONObject().put("title", "新车到店").put("text", "本周特价").put("ticker", "特价"))
                .put("extra", extras);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void deliver(JSONObject message) throws Exception {
        PushAgent.getInstance(app()).receive(message.toString());
    }

    /** The app in front (or not) with the screen top on top. */
    private static void device(boolean inFront, String top) {
        // The shadow reports exactly one process and one task. FOREGROUND or CACHED importance is
        // what decides whether the app counts as in front.
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.pkgList = new String[]{app().getPackageName()};
        process.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app().getPackageName(), top);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** One tick of the app's timer; the screen it opened, if any. */
    private static Intent tick() {
        // A null result means the tick opened nothing; the message stays queued for a later tick.
        MessageManager.getInstance().onTimerUpdate();
        return StartDriver.nextStarted();
    }

    @Test
    public void notificationOpensMainWithThePushLink() throws Exception {
        // The first push carries the link the tapped notification must keep.
        deliver(message("url", "jyc://app/web/ydzx"));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting for exactly one notification before taking index 0 makes notification the first
        // push's, not the later one's.
        assertTrue(StartDriver.until(() -> shadowOf(nm).getAllNotifications().size() == 1));
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // A later push keeps its own link; the earlier notification keeps the earlier one.
        deliver(message("url", "jyc://app/web/later"));
        // The second notification must exist before the checks, so the first one's extras are
        // shown to survive a later push.
        assertTrue(StartDriver.until(() -> shadowOf(nm).getAllNotifications().size() == 2));
        assertEquals("新车到店", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("本周特价", notification.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent's saved intent exposes the target and the push_action extra without
        // tapping anything.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MAIN, tap.getComponent().getClassName());
        assertEquals("jyc://app/web/ydzx", tap.getStringExtra("push_action"));

        // Tapped while the app is not running: Main starts and opens the link.
        StartDriver.serverUp();
        // serverDown sits in finally so a failed wait does not leave the server up for later
        // tests.
        try {
            // Opening the saved intent acts as the tap. Reaching LittleInfoActivity shows that
            // Main forwarded push_action to the router.
            StartDriver.open(tap);
            assertNotNull(StartDriver.awaitStarted(LittleInfoActivity.class));
        } finally {
            StartDriver.serverDown();
        }
    }

    @Test
    public void webDialogShowsOnlyInFrontWithNothingOpenAndNotOnPayConfirm() throws Exception {
        deliver(message("type", "dialog", "url", "http://127.0.0.1:8123/wap/gift.html"));
        // Gives the delivered message time to reach MessageManager before any tick.
        StartDriver.pass(100);

        // Three ticks on one message: app behind gives nothing; in front with PAY_CONFIRM on top
        // gives nothing; in front with Main on top gives WebAlertActivity. The refused ticks do
        // not drop the message.
        device(false, MAIN);
        assertNull(tick());
        device(true, PAY_CONFIRM);
        assertNull(tick());
        device(true, MAIN);
        Intent shown = tick();
        assertEquals(WebAlertActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8123/wap/gift.html", shown.getStringExtra("url"));

        // While it is open the next message waits; closing it lets the next one show.
        deliver(message("type", "dialog", "url", "http://127.0.0.1:8123/wap/second.html"));
        StartDriver.pass(100);
        // The second dialog is held back because the first dialog's activity has not been
        // destroyed yet.
        assertNull(tick());
        // Running the first dialog through to destroy is what frees the way; the very next tick
        // then shows the second.
        Robolectric.buildActivity(WebAlertActivity.class, shown).setup().pause().stop().destroy();
        Intent second = tick();
        assertEquals("http://127.0.0.1:8123/wap/second.html", second.getStringExtra("url"));
        Robolectric.buildActivity(WebAlertActivity.class, second).setup().pause().stop().destroy();

        // One without a link opens nothing and leaves the way free for the next.
        deliver(message("type", "dialog"));
        StartDriver.pass(100);
        // A dialog message without a url starts nothing, yet the third message still shows on the
        // next tick.
        assertNull(tick());
        deliver(message("type", "dialog", "url", "http://127.0.0.1:8123/wap/third.html"));
        StartDriver.pass(100);
        Intent third = tick();
        assertEquals("http://127.0.0.1:8123/wap/third.html", third.getStringExtra("url"));
        Robolectric.buildActivity(WebAlertActivity.class, third).setup().pause().stop().destroy();
    }

    @Test
    public void topBannerShowsTheMessageAndOpensItsLink() throws Exception {
        // With a banner type the tick starts AutoDismissActivity instead of a web dialog.
        deliver(message("type", "banner", "url", "jyc://app/web/ydzx"));
        StartDriver.pass(100);
        device(true, MAIN);
        Intent shown = tick();
        assertEquals(AutoDismissActivity.class.getName(), shown.getComponent().getClassName());
        // setup() runs create, start and resume, so the views are filled from the intent before
        // they are read.
        ActivityController<AutoDismissActivity> controller = Robolectric.buildActivity(AutoDismissActivity.class, shown).setup();
        AutoDismissActivity banner = controller.get();
        assertEquals("新车到店", banner.<TextView>findViewById(R.id.title).getText().toString());
        assertEquals("本周特价", banner.<TextView>findViewById(R.id.content).getText().toString());
        // For this message, which has a url and no image field, the image view is hidden and the
        // forward arrow is shown.
        assertEquals(View.GONE, banner.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_forward).getVisibility());
        // A tap on the root both routes the link and finishes the banner.
        banner.findViewById(R.id.root_view).performClick();
        assertTrue(StartDriver.awaitStarted(LittleInfoActivity.class) != null);
        assertTrue(banner.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void bannerLeftAndReturnedToStillClosesItself() throws Exception {
        // The banner's message has no url, since only its self-closing is under test.
        deliver(message("type", "banner"));
        StartDriver.pass(100);
        device(true, MAIN);
        ActivityController<AutoDismissActivity> controller = Robolectric.buildActivity(AutoDismissActivity.class, tick()).setup();
        // Leaving and coming back must not finish the banner at once.
        controller.pause().stop().restart().start().resume();
        assertFalse(controller.get().isFinishing());
        // The 5000 ms pass shows the auto-close still fires after the return instead of being
        // cancelled by the stop.
        StartDriver.pass(5000);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
