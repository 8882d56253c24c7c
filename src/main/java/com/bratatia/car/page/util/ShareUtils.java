/*
 * Shares content to WeChat or QQ through their SDKs. Link shares are chosen by the model's
 * share_type(), and image shares by the type argument. For WeChat link shares the model's image is
 * downloaded first, then a thumbnail is built, and then a web page, timeline or mini program
 * request is sent. QQ shares pass a Bundle to a new Tencent instance; image shares are first
 * written to one cache file. Every path reports back, if at all, through ShareCallBack.
 */
package com.bratatia.car.page.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bratatia.base.exts.LogExKt;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.BitmapNativeUtil;
import com.bratatia.base.util.IOUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ShareModel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class ShareUtils {
    /**
     * One fixed cache file that shareImgToQQ overwrites on every QQ image share, so two image
     * shares close together use the same file.
     */
    private static final String FILE_PATH = IOUtil.ROOT_PATH + "/jyc/upload_cache/shareImage.jpg";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";

    /**
     * Friend and time line types both go to WeChat, and only TYPE_TIME_LINE selects the timeline
     * scene. opWidth and opHeight size only the thumbnail, not the shared image. Other types
     * return without calling callBack, and a null type throws, since switching on a null String
     * does.
     */
    public static void shareImg(Activity ctx, String type, Bitmap srcBitmap, int opWidth, int opHeight, ShareCallBack callBack) {
        switch (type) {
            case TYPE_FRIEND:
            case TYPE_TIME_LINE:
                sendImgToWx(srcBitmap, opWidth, opHeight, TYPE_TIME_LINE.equals(type), callBack);
                break;
            case TYPE_QQ:
                shareImgToQQ(ctx, srcBitmap, callBack);
                break;
            default:
                return;

        }
    }

    /**
     * Routes a link share by share_type(). A null model or an unknown type returns quietly, and
     * callBack is never called for it.
     */
    public static void share(Activity ctx, ShareModel shareModel, ShareCallBack callBack) {
        if (shareModel == null) return;
        switch (shareModel.share_type()) {
            case TYPE_FRIEND:
            case TYPE_TIME_LINE:
                shareWx(ctx, shareModel, callBack);
                break;
            case TYPE_QQ:
                shareQQ(ctx, shareModel, callBack);
                break;
            default:
                return;

        }

    }

    /**
     * Runs in three steps: check that WeChat is installed, download img_url asynchronously behind
     * a progress dialog, then build and send the request from the loaded bitmap. callBack learns
     * the result only after the download finishes or fails.
     */
    private static void shareWx(Activity ctx, final ShareModel shareModel, final ShareCallBack callBack) {
        if (shareModel == null) return;
        // Returns before any download starts, and callBack is not called here.
        if (!PayUtil.installWx()) {
            ToastEx.show("请先安装微信!");
            return;
        }
        final String shareType = shareModel.share_type();
        String img_url = shareModel.img_url();
        log(img_url);
        // The user can cancel the dialog, but that does not stop the download; the target below
        // still dismisses it and sends.
        final Dialog progressDialog = ProgressDialog.show(ctx, "启动微信", "加载中，请稍后……"); //NON-NLS
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
        BitmapNativeUtil.download(ctx, img_url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                progressDialog.dismiss();
                // Only TYPE_TIME_LINE maps to the timeline scene, so a friend share goes through
                // the chat or mini program branch of sendWebToWx.
                boolean sendResult = sendWebToWx(shareModel, resource, TYPE_TIME_LINE.equals(shareType));
                if (!sendResult) {
                    Macro.debugMode(() -> ToastEx.show("分享失败!"));//NON-NLS
                }
                if (callBack != null) {
                    if (sendResult) {
                        callBack.success();
                    } else {
                        callBack.error();
                    }
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                progressDialog.dismiss();
                if (callBack != null) {
                    callBack.error();
                }
            }
        });
    }

    /**
     * Sends title, sub title, url and image url to QQ as a link share. onComplete maps to
     * success(), and onError maps to a debug-only toast plus error().
     */
    private static void shareQQ(Activity ctx, ShareModel model, final ShareCallBack callBack) {
        if (model == null) {
            return;
        }
        // A new Tencent instance is created on each call from QQ_APP_ID.
        Tencent mTencent = Tencent.createInstance(QQ_APP_ID, ctx);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", model.title());
        bundle.putString("summary", model.sub_title());
        bundle.putString("targetUrl", model.url());
        bundle.putString("imageUrl", model.img_url());
        bundle.putString("appName", "就有车" + QQ_APP_ID); //NON-NLS
        mTencent.shareToQQ(ctx, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onError(UiError uiError) {
                Macro.debugMode(() -> ToastEx.show("分享失败!"));//NON-NLS
                if (callBack != null) {
                    callBack.error();
                }
            }

            // Cancelling calls neither success() nor error(), so callers waiting on callBack get
            // no signal.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * QQ gets the image only as a local path, so the bitmap has to be saved to FILE_PATH before
     * shareToQQ runs.
     */
    private static void shareImgToQQ(Activity ctx, Bitmap srcBitmap, final ShareCallBack callBack) {
        BitmapNativeUtil.save(srcBitmap, true, new File(FILE_PATH));
        Tencent mTencent = Tencent.createInstance(QQ_APP_ID, ctx);
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", FILE_PATH);
        bundle.putInt("req_type", 5);
        bundle.putString("appName", "就有车" + QQ_APP_ID); //NON-NLS
        mTencent.shareToQQ(ctx, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (callBack != null) {
                    callBack.error();
                }
                // Here callBack runs before the debug toast, and the toast includes the SDK's
                // error message.
                Macro.debugMode(() -> ToastEx.show("分享失败!" + uiError.errorMessage));//NON-NLS
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Chooses the request by case. Timeline always sends a web page. A chat share sends a plain
     * web page when the mini program id or the model's path() is empty. Otherwise it sends a mini
     * program card, whose thumbnail is built by a different scaleCompress call and then cropped.
     * For example, a friend share with a non-empty path and a set mini program id reaches
     * sendWxMin.
     */
    private static boolean sendWebToWx(ShareModel shareModel, Bitmap toThumb, boolean timeLineType) {
        if (timeLineType) {
            return sendWxCircle(shareModel, BitmapNativeUtil.scaleCompress(toThumb, true, 200, 30));
        } else if (TextUtils.isEmpty(WX_MINI_PROGRAM_ID) || TextUtils.isEmpty(shareModel.path())) {
            return sendWxOriginal(shareModel, BitmapNativeUtil.scaleCompress(toThumb, true, 200, 30));
        } else {
            return sendWxMin(shareModel, BitmapNativeUtil.crop(BitmapNativeUtil.scaleCompress(toThumb, true, 800, 128), true, 5, 4));
        }
    }

    private static String buildTransaction(String type) {
        // Adds the current time in milliseconds to the type. For example, "img" at 12345 ms gives
        // "img12345", and a null type gives just "12345".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static int sceneType(boolean timeLineType) {
        // true selects the timeline, false selects a chat session.
        return timeLineType ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    private static IWXAPI getWxApi() {
        return PayUtil.getApi(true);
    }

    // Debug builds share the preview build of the mini program, others the release build.
    // MINIPTOGRAM_TYPE_RELEASE is spelled that way in the SDK.
    private static int getProType() {
        return Macro.DEBUG ? WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
                : WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
    }

    /**
     * Always targets a chat session, whatever the caller's type.
     */
    private static boolean sendWxOriginal(ShareModel shareModel, final Bitmap toThumb) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareModel.url();
        final WXMediaMessage message = new WXMediaMessage(webPage);
        message.title = shareModel.title();
        message.description = shareModel.sub_title();
        message.setThumbImage(toThumb);
        // The message holds the thumbnail data set by setThumbImage, so the bitmap is released
        // right after it.
        destroyBitmap(toThumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); //NON-NLS
        req.message = message;
        req.scene = sceneType(false);
        return getWxApi().sendReq(req);
    }

    /**
     * Builds a mini program card that links the model's path() inside WX_MINI_PROGRAM_ID, with
     * url() as the web page fallback. It always goes to a chat session.
     */
    private static boolean sendWxMin(ShareModel shareModel, Bitmap toThumb) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareModel.url();
        // Whether the preview or release build is used follows Macro.DEBUG, as getProType
        // explains.
        miniProgramObj.miniprogramType = getProType();
        miniProgramObj.userName = WX_MINI_PROGRAM_ID;
        miniProgramObj.path = shareModel.path();
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareModel.title();
        msg.description = shareModel.sub_title();
        msg.setThumbImage(toThumb);
        destroyBitmap(toThumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); //NON-NLS
        req.message = msg;
        req.scene = sceneType(false);
        return getWxApi().sendReq(req);
    }

    private static void sendImgToWx(Bitmap src, int reqWidth, int reqHeight, boolean timeLineType, final ShareCallBack callBack) {
        WXImageObject imgObj = new WXImageObject(src);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // Only the scaled thumbnail is destroyed; src stays with the caller and is still
        // referenced by imgObj.
        Bitmap thumbBmp = BitmapNativeUtil.scale(src, true, reqWidth, reqHeight);
        msg.setThumbImage(thumbBmp);
        destroyBitmap(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img"); //NON-NLS
        req.message = msg;
        req.scene = sceneType(timeLineType);
        boolean sendResult = getWxApi().sendReq(req);
        if (callBack != null) {
            if (sendResult) {
                callBack.success();
            } else {
                callBack.error();
                // The toast appears only on failure, and only when a callback was given.
                ToastEx.show("分享图片出现错误!");
            }
        }
    }

    /**
     * Same message as sendWxOriginal, but sent to the timeline scene.
     */
    private static boolean sendWxCircle(ShareModel shareModel, final Bitmap toThumb) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareModel.url();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareModel.title();
        msg.description = shareModel.sub_title();
        msg.setThumbImage(toThumb);
        destroyBitmap(toThumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); //NON-NLS
        req.message = msg;
        req.scene = sceneType(true);
        return getWxApi().sendReq(req);
    }

    private static void destroyBitmap(Bitmap bitmap) {
        BitmapNativeUtil.destroy(bitmap);
    }

    private static void log(String message) {
        // A null message is logged as an empty string.
        LogExKt.log("downloadImg-->", message == null ? "" : message);
    }

    /**
     * Each reported outcome calls exactly one of these methods; cancelled QQ shares, a missing
     * WeChat install and unknown types call neither.
     */
    public interface ShareCallBack {
        void success();

        void error();
    }

    /**
     * These values are compared with ShareModel.share_type() and with shareImg's type argument.
     */
    public static final String TYPE_QQ = "share_qq";
    public static final String TYPE_FRIEND = "share_friend";
    public static final String TYPE_TIME_LINE = "share_time_line";
}
