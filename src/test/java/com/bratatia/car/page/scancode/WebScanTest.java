/*
 * Drives the scan screen under Robolectric. openScan starts it and answers the permission screen
 * it launches. Because there is no camera, pickPicture feeds a generated QR picture through the
 * gallery-pick result. The @Before step points the router at this app so decoded app links resolve
 * here. The decoded text decides the outcome: an app link starts LittleInfoActivity and the
 * scanner finishes, other text starts WebActivity with title and url extras, and a blank picture
 * only shows a toast. The member-card test instead needs the shop server up and a logged-in
 * member, and decodes the bitmap the card shows.
 */
package com.bratatia.car.page.scancode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.page.other.LittleInfoActivity;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.other.WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import org.junit.Before;
import org.junit.Test;
import com.bratatia.car.WebRouterReset;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan (/search/scan): the camera permission is asked on opening; a picture picked from the
 * gallery is decoded: the app's links go to the router, other texts to a web page. This host has
 * no camera, so the test hands pictures. And the member's own QR card (/account/qrcode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScanTest {
    @Before
    public void routerOnThisApp() throws Exception {
        // Runs before every test, so the app-link test finds its link resolved by this app's
        // router rather than by another target.
        WebRouterReset.toThisApp();
    }


    /**
     * The scanner must be started and opened before the permission screen it launches can be
     * awaited and answered. The short pass lets the answer reach the scanner; with grant false the
     * scanner finishes.
     */
    private ScanCodeActivity openScan(boolean grant) throws Exception {
        ScanCodeActivity.Open();
        ScanCodeActivity scan = StartDriver.open(StartDriver.awaitStarted(ScanCodeActivity.class));
        Intent ask = StartDriver.awaitStarted(PermissionManagerActivity.class);
        StartDriver.answerPermission(StartDriver.open(ask), grant);
        StartDriver.pass(50);
        return scan;
    }

    /** The user picks, in the gallery, a picture holding text as a QR code (null: a blank one). */
    private static void pickPicture(ScanCodeActivity scan, String text) throws Exception {
        // The click must start a pick intent for a result, because receiveResult below needs that
        // same intent to route the answer back to the scanner.
        scan.findViewById(R.id.choose_qrcde_from_gallery).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 300x300 white bitmap; with text null it stays blank, which gives the no-code case.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The writer returns a matrix at the bitmap's own 300x300 size, so each true cell maps
            // one to one onto a black pixel.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    if (matrix.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        // The picture is written as a PNG to a temp file and served by the shadow content resolver
        // under a media uri, so the scanner reads it as it would a gallery item.
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        // RESULT_OK with the uri as data is what the scanner decodes from.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void appLinkFromAPictureOpensThroughTheRouter() throws Exception {
        ScanCodeActivity scan = openScan(true);
        pickPicture(scan, "jyc://app/web/ydzx");
        // The app-link scheme resolves through the router to LittleInfoActivity, and the scanner
        // closes once it has handed off.
        assertNotNull(StartDriver.awaitStarted(LittleInfoActivity.class));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void otherTextOpensAWebPage() throws Exception {
        ScanCodeActivity scan = openScan(true);
        pickPicture(scan, "http://127.0.0.1:8123/wap/hello.html");
        // Text that is not an app link opens WebActivity with a fixed title and the decoded text,
        // unchanged, as its url.
        Intent web = StartDriver.awaitStarted(WebActivity.class);
        assertEquals("扫一扫结果", web.getStringExtra("title"));
        assertEquals("http://127.0.0.1:8123/wap/hello.html", web.getStringExtra("url"));
    }

    @Test
    public void pictureWithoutACodeKeepsScanning() throws Exception {
        ScanCodeActivity scan = openScan(true);
        pickPicture(scan, null);
        // A picture with no code only shows the retry toast and leaves the scanner open for
        // another try.
        assertEquals("未发现有效连接,请重试!", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void memberCardShowsItsInviteAsAQrCodeAndTheTip() throws Exception {
        // The card needs the shop server and a logged-in member. serverDown sits in finally so a
        // failed assertion cannot leave the server running into the next test.
        ShopDriver.serverUp();
        try {
            ShopDriver.login("13800138000");
            QRActivity.Open();
            QRActivity card = StartDriver.open(StartDriver.awaitStarted(QRActivity.class));
            ImageView code = card.findViewById(R.id.scan_code);
            // The image is filled in asynchronously, so the test waits until the ImageView holds a
            // BitmapDrawable before decoding it back to member 1's invite url.
            assertTrue(StartDriver.until(() -> code.getDrawable() instanceof BitmapDrawable));
            assertEquals("http://127.0.0.1:18080/wap/invite.html?member_id=1",
                    QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) code.getDrawable()).getBitmap()));
            assertEquals("扫一扫上面的二维码，加我为好友", ((TextView) card.findViewById(R.id.scan_tip)).getText().toString());
        } finally {
            StartDriver.serverDown();
        }
    }

    @Test
    public void noCameraPermissionClosesTheScreen() throws Exception {
        // Denying the permission makes the scanner finish.
        ScanCodeActivity scan = openScan(false);
        assertTrue(scan.isFinishing());
    }
}
