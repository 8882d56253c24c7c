/*
 * Tests ShareUtils link and image shares, collecting callback answers in mAnswers so each test can
 * assert their order. model builds a ShareModel by parsing a share_page JSON message, varying only
 * the share type and image. Without WeChat installed, a link share to friends only shows a toast
 * and calls nothing back, QQ shares call back error, and an image share to WeChat fails with a
 * toast. samePictureSharedTwiceToWeChat installs WeChat and serves the image from the server, then
 * checks the scene each share carries.
 */
package com.bratatia.car.page.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bratatia.car.StartDriver;
import com.bratatia.car.model.JsModel;
import com.bratatia.car.model.ShareModel;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sharing on a host with neither WeChat nor QQ installed: link shares to WeChat stop at the
 * install hint, WeChat refuses image shares, and QQ (its stand-in) answers "not installed";
 * with WeChat installed a link share reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
    /** The WeChat screen a share is handed to, and the scene (0 chat, 1 timeline) it carries. */
    public static final String WX_ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
    public static final String SCENE = "_wxapi_sendmessagetowx_req_scene";
    /**
     * JUnit makes a new instance for each test, so answers never carry over from one test to the
     * next.
     */
    private final List<String> mAnswers = new ArrayList<>();
    private final ShareUtils.ShareCallBack mCallBack = new ShareUtils.ShareCallBack() {
        @Override
        public void success() {
            mAnswers.add("success");
        }

        @Override
        public void error() {
            mAnswers.add("error");
        }
    };

    private static ShareModel model(String type) {
        return model(type, "http://127.0.0.1:8123/lrlz-image/car.png");
    }

    private static ShareModel model(String type, String img) {
        // Only share_type and img_url vary; the title and page url are fixed so the QQ bundle can
        // be checked against them.
        JsModel js = JsModel.parseJson("{\"action\":\"share_page\",\"params\":{\"share_type\":\"" + type + "\","
                + "\"title\":\"好车\",\"sub_title\":\"低首付\",\"url\":\"http://127.0.0.1:8123/wap/car.html\","
                + "\"img_url\":\"" + img + "\"}}");
        return new ShareModel(js.params());
    }

    /** With WeChat installed the same picture goes to a chat, then to the timeline. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void samePictureSharedTwiceToWeChat() throws Exception {
        StartDriver.serverUp();
        try {
            StartDriver.installWeChat();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Both shares use one image url. The scenes 0 and then 1 show that the share type
            // chose chat or timeline, and both callbacks report success.
            String img = "http://127.0.0.1:18080/stub/img/car1.png";
            ShareUtils.share(activity, model(ShareUtils.TYPE_FRIEND, img), mCallBack);
            assertEquals(0, StartDriver.awaitStarted(WX_ENTRY).getIntExtra(SCENE, -1));
            ShareUtils.share(activity, model(ShareUtils.TYPE_TIME_LINE, img), mCallBack);
            assertEquals(1, StartDriver.awaitStarted(WX_ENTRY).getIntExtra(SCENE, -1));
            assertEquals("[success, success]", mAnswers.toString());
        } finally {
            StartDriver.serverDown();
        }
    }

    @Test
    public void linkShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareUtils.share(activity, model(ShareUtils.TYPE_FRIEND), mCallBack);
        // Without WeChat the link share stops at the install toast, before any callback.
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        assertTrue(mAnswers.isEmpty());

        ShareUtils.share(activity, model(ShareUtils.TYPE_QQ), mCallBack);
        // The QQ share reaches Tencent, which records a link bundle (req_type 1, with the model's
        // title and target url), and the callback reports error.
        assertEquals("[error]", mAnswers.toString());
        Bundle sent = Tencent.lastShare();
        assertEquals(1, sent.getInt("req_type"));
        assertEquals("好车", sent.getString("title"));
        assertEquals("http://127.0.0.1:8123/wap/car.html", sent.getString("targetUrl"));
    }

    @Test
    public void imageShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank 200x200 bitmap is enough here, because only the routing is checked, not the
        // picture.
        Bitmap card = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        ShareUtils.shareImg(activity, ShareUtils.TYPE_FRIEND, card, 100, 100, mCallBack);
        // The image share to WeChat fails on this host with both an error callback and a toast.
        assertEquals("[error]", mAnswers.toString());
        assertEquals("分享图片出现错误!", ShadowToast.getTextOfLatestToast());

        ShareUtils.shareImg(activity, ShareUtils.TYPE_QQ, card, 100, 100, mCallBack);
        assertEquals("[error, error]", mAnswers.toString());
        // A QQ image share uses req_type 5 and a local file in the upload cache rather than a url;
        // the callback again reports error.
        assertEquals(5, Tencent.lastShare().getInt("req_type"));
        assertTrue(Tencent.lastShare().getString("imageLocalUrl").endsWith("/jyc/upload_cache/shareImage.jpg"));
    }
}
