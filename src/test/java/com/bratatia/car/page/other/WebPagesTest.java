package com.bratatia.car.page.other;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.login.LoginAccountTest;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.push.top_layer.WebAlertActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.bratatia.car.WebRouterReset;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages from their routes: /web/web, /web/ydzx, the web alert, /app/update, the debug host
 * switch; and a page's call-phone link through the permission screen, granted and denied.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Before
    public void routerOnThisApp() throws Exception {
        // No server is started here; only debugPageLogsOutAndSwitchesTheHost calls serverUp, and
        // tearDown stops it.
        WebRouterReset.toThisApp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }


    private static android.webkit.WebView engine(BridgeWebView view) {
        // getView returns the wrapped engine; the cast is needed because Robolectric's shadowOf
        // works on android.webkit.WebView.
        return (android.webkit.WebView) view.getView();
    }

    private static String lastScript(BridgeWebView view) {
        // The last script the app evaluated in the engine; the keyboard checks read the page's
        // notifications from it.
        return shadowOf(engine(view)).getLastEvaluatedJavascript();
    }

    @Test
    public void webPageFromItsRoute() throws Exception {
        WebActivity.open("活动页", "http://127.0.0.1:8123/wap/act.html?id=5", true);
        Intent intent = StartDriver.awaitStarted(WebActivity.class);
        WebActivity page = StartDriver.open(intent);

        TextView title = page.findViewById(R.id.toolbar_title);
        assertEquals("活动页", title.getText().toString());
        BridgeWebView webView = page.findViewById(R.id.webView);
        // With the third argument true, "?id=5" is loaded as "?id=5&need_scroll=1".
        assertEquals("http://127.0.0.1:8123/wap/act.html?id=5&need_scroll=1", shadowOf(engine(webView)).getLastLoadedUrl());

        // The engine reports the page's title and its progress.
        shadowOf(engine(webView)).getWebChromeClient().onReceivedTitle(engine(webView), "车型详情");
        // The toolbar title now follows the page's own title and replaces the one given to open.
        assertEquals("车型详情", title.getText().toString());
        shadowOf(engine(webView)).getWebChromeClient().onProgressChanged(engine(webView), 100);
        StartDriver.pass(150);
        // At progress 100 the progress bar is hidden once 150 ms have passed.
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());

        // The soft keyboard opening (the layout's bottom moves up a lot) is told to the page.
        View root = page.getWindow().getDecorView();
        // Taking the root from 1400 to 400 px moves the bottom up by 1000 px, which the page reads
        // as the keyboard opening.
        root.layout(0, 0, 320, 1400);
        root.layout(0, 0, 320, 400);
        // The script itself is the failure message, so a mismatch shows what was sent.
        assertTrue(lastScript(webView), lastScript(webView).contains("onKeyboardOpen"));
        page.onBackPressed();
        // Back while the keyboard is open does not close the page.
        assertFalse(page.isFinishing());
        root.layout(0, 0, 320, 1400);
        assertTrue(lastScript(webView).contains("onKeyboardClose"));
        // Once the keyboard has closed, back finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void littleInfoPage() throws Exception {
        LittleInfoActivity.Open();
        LittleInfoActivity page = StartDriver.open(StartDriver.awaitStarted(LittleInfoActivity.class));
        assertEquals("一点资讯", page.<TextView>findViewById(R.id.toolbar_title).getText().toString());
        BridgeWebView webView = page.findViewById(R.id.webView);
        // The URL from Macro.URL_LITTLE_PAGE() is loaded as is, with no parameter appended.
        assertEquals(Macro.URL_LITTLE_PAGE(), shadowOf(engine(webView)).getLastLoadedUrl());
        // Media may play without a user gesture on this page.
        assertFalse(engine(webView).getSettings().getMediaPlaybackRequiresUserGesture());
    }

    @Test
    public void webAlertShowsTheSpinnerUntilThePageIsReady() throws Exception {
        WebAlertActivity.Open(RuntimeEnvironment.getApplication(), "http://127.0.0.1:8123/wap/alert.html");
        WebAlertActivity alert = StartDriver.open(StartDriver.nextStarted());
        BridgeWebView webView = alert.findViewById(R.id.webView);
        // The alert opens with no toolbar, the centre spinner showing and the page hidden until it
        // reports it is ready.
        assertEquals(View.GONE, alert.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.centerProgress).getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // The page's resource_ready action through on_native_click is what swaps the spinner for
        // the page.
        WebBridge.pageCalls(webView, "on_native_click", "{\"action\":\"resource_ready\"}");
        StartDriver.pass(150);
        assertEquals(View.GONE, alert.findViewById(R.id.centerProgress).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void updatePageHandsTheApkToTheSystemAndCloses() throws Exception {
        AppUpdateActivity.Open("http://127.0.0.1:8123/lrlz-image/app.apk");
        AppUpdateActivity page = StartDriver.open(StartDriver.awaitStarted(AppUpdateActivity.class));
        // Opening the update page starts an ACTION_VIEW Intent on the apk URL and then finishes
        // within 50 ms.
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:8123/lrlz-image/app.apk", download.getDataString());
        StartDriver.pass(50);
        assertTrue(page.isFinishing());
    }

    @Test
    public void debugPageLogsOutAndSwitchesTheHost() throws Exception {
        // This test alone needs the server, for the login and for the logout after the host
        // switch.
        StartDriver.serverUp();
        LoginAccountTest.loginAs("13800138000");
        // A plain activity is used as host; DebugActivity's start is read from that host's shadow.
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DebugActivity.Open(host);
        DebugActivity page = StartDriver.open(shadowOf(host).getNextStartedActivity());
        ListView list = page.findViewById(R.id.list_view);
        // The list has one more row than Macro.HOSTS has entries.
        assertEquals(Macro.HOSTS.length + 1, list.getAdapter().getCount());
        // Row 3 is marked [已选择] before the click, so it is the current selection.
        assertTrue(list.getAdapter().getItem(3).toString().endsWith("[已选择]"));

        // Passes position 3 and id 3 with no row view.
        list.performItemClick(null, 3, 3);
        // The choice is stored under the int preference "IP" as index 3, with 0 as the default.
        assertEquals(3, AndroidKit.getIntPreference("IP", 0));
        assertEquals(Macro.HOSTS[3], Macro.host_url());
        // Switching the host restarts the app on MainActivity.
        assertNotNull(StartDriver.awaitStarted(MainActivity.class));
        // The server dropped the token: the app's login ends too.
        assertTrue(StartDriver.until(() -> !AppState.Account.hasLogined()));
    }

    /** The dial screen the page started, if any. */
    private static Intent dialStarted(WebActivity page) {
        Intent next;
        // The queue is drained as it is read, so a second call sees only later starts. Other
        // starts, such as the permission screen, are skipped, and null means no dial was started.
        while ((next = shadowOf(page).getNextStartedActivity()) != null) {
            if (Intent.ACTION_DIAL.equals(next.getAction())) return next;
        }
        return null;
    }

    private WebActivity phonePage() throws Exception {
        // The page is built from an Intent with "title" and "url" extras rather than through
        // WebActivity.open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "门店").putExtra("url", "http://127.0.0.1:8123/wap/store.html");
        WebActivity page = StartDriver.open(intent);
        BridgeWebView webView = page.findViewById(R.id.webView);
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "jyc://app?op=open_phone&mobile=4008001234"));
        return page;
    }

    @Test
    public void callPhoneWhenThePermissionIsGranted() throws Exception {
        WebActivity page = phonePage();
        Intent ask = StartDriver.awaitStarted(PermissionManagerActivity.class);
        // The permission screen is told which permission to ask for through the "permission_type"
        // extra.
        assertEquals(Manifest.permission.CALL_PHONE, ask.getStringExtra("permission_type"));
        PermissionManagerActivity permission = StartDriver.open(ask);
        StartDriver.answerPermission(permission, true);
        StartDriver.pass(50);
        Intent dial = dialStarted(page);
        // Once the permission is granted, the dial Intent carries the link's mobile as a tel: URI,
        // and the permission screen closes.
        assertEquals("tel:4008001234", dial.getDataString());
        assertTrue(permission.isFinishing());
    }

    @Test
    public void noCallWhenThePermissionIsDenied() throws Exception {
        WebActivity page = phonePage();
        PermissionManagerActivity permission = StartDriver.open(StartDriver.awaitStarted(PermissionManagerActivity.class));
        StartDriver.answerPermission(permission, false);
        StartDriver.pass(50);
        // On denial, no dial is started and a toast asks for the call permission.
        assertEquals(null, dialStarted(page));
        assertEquals("请设置拨打手机权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusingTheRationaleEndsAsDenied() throws Exception {
        // Makes the permission screen show its rationale dialog before asking.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        WebActivity page = phonePage();
        PermissionManagerActivity permission = StartDriver.open(StartDriver.awaitStarted(PermissionManagerActivity.class));
        android.app.AlertDialog rationale = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("该功能需要您授予相应权限,是否继续?", shadowOf(rationale).getMessage().toString());
        // The negative button on the rationale counts as a denial: no dial, the same toast, and
        // the permission screen closes.
        rationale.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        StartDriver.pass(50);
        assertEquals(null, dialStarted(page));
        assertEquals("请设置拨打手机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(permission.isFinishing());
    }

    /** The page's half of the bridge, for calls into the app. */
    static final class WebBridge {
        /**
         * Builds the queue a page returns: a JSON array of one object with handlerName and data,
         * where data is itself a JSON string. For on_native_click and {"action":"resource_ready"},
         * the queue is
         * [{"handlerName":"on_native_click","data":"{\"action\":\"resource_ready\"}"}], with Gson
         * escaping the inner quotes.
         */
        static void pageCalls(BridgeWebView view, String handler, String data) throws Exception {
            com.google.gson.JsonObject message = new com.google.gson.JsonObject();
            message.addProperty("handlerName", handler);
            message.addProperty("data", data);
            String queue = "[" + new Gson().toJson(message) + "]";
            String url = "yy://return/_fetchQueue/" + java.net.URLEncoder.encode(queue, "UTF-8").replace("+", "%20");
            assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, url));
        }
    }
}
