/*
 * Uploads one image and reports its state under the caller's key. run copies the image into an
 * upload cache under a random name and sends UPLOADING. It then hands the copy to OssUploader. On
 * callback it sends COMPLETE with a URL built from the cached file's name, or ERROR, and then
 * deletes the copy. setUpdater must be called before run, as ImageUploader.upload does, because
 * every state message goes through mUpdater.
 */
package com.bratatia.car.upload;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.IOUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.article.upload.oss.OssUploader;
import com.bratatia.car.page.order.UploadCertificationActivity;

import java.io.File;
import java.util.UUID;

public final class UploadTask implements Runnable {

    /**
     * These values are sent under TAG_TASK_STATE and read by StateUpdater.
     */
    public static final int STATE_UPLOADING = 0;

    public static final int STATE_COMPLETE = 1;

    public static final int STATE_ERROR = 2;

    static final String TAG_TASK_KEY = "TAG_TASK_KEY";

    static final String TAG_TASK_STATE = "TAG_TASK_STATE";

    static final String TAG_TASK_URL = "TAG_TASK_URL";

    private String mImagePath;

    private String mTaskKey;

    private ImageUploader.StateUpdater mUpdater;

    private static final String UPLOAD_CACHE_PATH = IOUtil.ROOT_PATH + "/jyc/upload_cache/";

    public UploadTask(String key, String path) {
        mTaskKey = key;
        mImagePath = path;
    }

    void setUpdater(ImageUploader.StateUpdater updater) {
        mUpdater = updater;
    }

    @Override
    public void run() {
        // copy returns the original path when copying fails, so this is empty only when mImagePath
        // itself is empty.
        String cachePath = copy();
        if (TextUtils.isEmpty(cachePath)) {
            sendError();
        } else {
            upload(cachePath);
        }
    }

    private String copy() {
        IOUtil.createDir(UPLOAD_CACHE_PATH);
        String cachePath = createCacheFileName();
        try {
            IOUtil.copyFile(mImagePath, cachePath);
        } catch (Exception e) {
            Macro.debugMode(() -> {
                ToastEx.show("压缩失败!");
            });
            // On a failed copy the original file is uploaded instead, and a toast reports it in
            // debug mode.
            return mImagePath;
        }
        return cachePath;
    }

    private String createCacheFileName() {
        // A UUID with its dashes removed and letters upper-cased gives 32 hex characters, plus
        // ".jpg".
        return UPLOAD_CACHE_PATH + UUID.randomUUID().toString().replace("-", "").toUpperCase() + ".jpg";
    }

    private void upload(String cachePath) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_TASK_KEY, mTaskKey);
        bundle.putInt(TAG_TASK_STATE, STATE_UPLOADING);
        msg.setData(bundle);
        mUpdater.sendMessage(msg);
        new OssUploader().upload(cachePath, new OssUploader.OssUploadCallBack() {
            @Override
            public void onStart() {
                UploadCertificationActivity.log("开始上传!");
            }

            @Override
            public void onComplete() {
                UploadCertificationActivity.log("上传成功!");
                // The URL is built only from the uploaded file's name, so after a failed copy it
                // uses the original file's name.
                sendSuccess(Macro.OSS_URL(new File(cachePath).getName()));
                deleteCacheFile(cachePath);
            }

            @Override
            public void onError() {
                UploadCertificationActivity.log("上传失败!");
                sendError();
                deleteCacheFile(cachePath);
            }
        });
    }

    private void sendSuccess(String url) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_TASK_KEY, mTaskKey);
        bundle.putInt(TAG_TASK_STATE, STATE_COMPLETE);
        bundle.putString(TAG_TASK_URL, url);
        msg.setData(bundle);
        mUpdater.sendMessage(msg);
    }

    private void sendError() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_TASK_KEY, mTaskKey);
        bundle.putInt(TAG_TASK_STATE, STATE_ERROR);
        msg.setData(bundle);
        mUpdater.sendMessage(msg);
    }

    private void deleteCacheFile(String path) {
        // when copying failed the upload used the original image, which must be kept
        if (path.equals(mImagePath)) {
            return;
        }
        // The result of delete is ignored; a leftover file stays in the cache folder.
        new File(path).delete();
    }
}
