package com.bratatia.car.page.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bratatia.car.model.JsModel;
import com.bratatia.car.model.ShareModel;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sharing on a host with neither WeChat nor QQ installed: link shares to WeChat stop at the
 * install hint, WeChat refuses image shares, and QQ (its stand-in) answers "not installed".
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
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
        JsModel js = JsModel.parseJson("{\"action\":\"share_page\",\"params\":{\"share_type\":\"" + type + "\","
                + "\"title\":\"好车\",\"sub_title\":\"低首付\",\"url\":\"http://127.0.0.1:8123/wap/car.html\","
                + "\"img_url\":\"http://127.0.0.1:8123/lrlz-image/car.png\"}}");
        return new ShareModel(js.params());
    }

    @Test
    public void linkShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareUtils.share(activity, model(ShareUtils.TYPE_FRIEND), mCallBack);
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
        assertTrue(mAnswers.isEmpty());

        ShareUtils.share(activity, model(ShareUtils.TYPE_QQ), mCallBack);
        assertEquals("[error]", mAnswers.toString());
        Bundle sent = Tencent.lastShare();
        assertEquals(1, sent.getInt("req_type"));
        assertEquals("好车", sent.getString("title"));
        assertEquals("http://127.0.0.1:8123/wap/car.html", sent.getString("targetUrl"));
    }

    @Test
    public void imageShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap card = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        ShareUtils.shareImg(activity, ShareUtils.TYPE_FRIEND, card, 100, 100, mCallBack);
        assertEquals("[error]", mAnswers.toString());
        assertEquals("分享图片出现错误!", ShadowToast.getTextOfLatestToast());

        ShareUtils.shareImg(activity, ShareUtils.TYPE_QQ, card, 100, 100, mCallBack);
        assertEquals("[error, error]", mAnswers.toString());
        assertEquals(5, Tencent.lastShare().getInt("req_type"));
        assertTrue(Tencent.lastShare().getString("imageLocalUrl").endsWith("/jyc/upload_cache/shareImage.jpg"));
    }
}
