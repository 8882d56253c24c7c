/*
 * Uploads local image and video files to an Alibaba Cloud OSS bucket on one background thread and
 * reports start, success or failure through a callback run on the main thread. Each upload call
 * posts a start message, then queues a task that walks the resources in order. The task skips any
 * resource whose remote URL already holds its file name. It puts each other file, plus the cover
 * for videos, and stores the new remote URLs on the resources. The first failure ends the task,
 * and a final message carries either success or error.
 */
package com.bratatia.car.page.article.upload.oss;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bratatia.base.exts.LogExKt;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.page.article.upload.meta.DisplayVideoItem;
import com.bratatia.car.page.article.upload.meta.IResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OssUploader {
    /**
     * Message codes for mHandler; the worker also keeps one of the last two as its running result
     * and sends it as the final message's code.
     */
    private final int STATE_START = 0;
    private final int STATE_SUCCESS = 1;
    private final int STATE_ERROR = -1;
    /**
     * A single thread means queued upload calls run one after another in submit order, never
     * overlapping.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private OSS mOss;
    private static final String endpoint = "oss-cn-shenzhen.aliyuncs.com";
    private static final String BUCKET = "lrlz-image";
    /**
     * Held for the upload: the callers pass a callback that nothing else holds.
     */
    private OssUploadCallBack mCallBack;
    private Handler mHandler;

    public OssUploader() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider
                ("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 = 15000 ms for both connect and socket timeouts; a request is retried up to 2
        // times before putObject throws.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        mOss = new OSSClient(AppApplication.getInstance(), endpoint, credentialProvider, conf);

        // Bound to the main looper, so the callbacks run on the UI thread whichever thread calls
        // upload or finishes the work.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message carries the callback of the upload call that posted it.
                OssUploadCallBack back = (OssUploadCallBack) msg.obj;
                // With a null callback the messages are dropped, but the upload itself still runs.
                if (back == null)
                    return;

                switch (msg.what) {
                    case STATE_START:
                        back.onStart();
                        break;

                    case STATE_SUCCESS:
                        back.onComplete();
                        break;

                    case STATE_ERROR:
                        back.onError();
                        break;
                }
            }
        };
    }

    /**
     * The path is wrapped as a MediaFile, whose remote path is always null and whose setter does
     * nothing, so it is never skipped and only the callback reports the outcome.
     */
    public void upload(String path, OssUploadCallBack callBack) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        upload(transformPath(paths), callBack);
    }

    public void upload(List<IResource> files, OssUploadCallBack callBack) {
        mCallBack = callBack;

        // Sent before the task is queued, so onStart is handled ahead of the final onComplete or
        // onError in the same main-thread queue.
        mHandler.obtainMessage(STATE_START, callBack).sendToTarget();

        mExecutor.submit(() -> {
            // An empty list leaves this unchanged, so onComplete follows onStart at once.
            int state = STATE_SUCCESS;
            for (int i = 0, count = files.size(); i < count; i++) {
                IResource file = files.get(i);
                String filePath = file.getResourcePath();
                // A file counts as done when its URL contains its local file name, e.g.
                // /cache/a1b2.jpg is skipped if the URL ends in a1b2.jpg; so a repeat call after a
                // failure only sends what is still missing.
                String url = file.getRemotePath();
                //already uploaded
                if (!TextUtils.isEmpty(url) && url.contains(getFileName(filePath)))
                    continue;

                // The object key is only the file name; the files handed in are cache copies under
                // names of their own (FilePathUtil.createRandomPath, VideoSelectActivity).
                PutObjectRequest put = new PutObjectRequest(BUCKET, getFileName(filePath), filePath);

                try {
                    // Blocks this worker thread until the put finishes or throws; the remote URL
                    // is recorded only after it returns.
                    mOss.putObject(put);
                    String remoteUrl = file.generateRemoteUrl();
                    file.setRemotePath(remoteUrl);
                } catch (Exception e) {
                    LogExKt.log("oss-error", e.getMessage());
                    //reset remote path
                    file.setRemotePath(null);
                    // The break also stops all later files, so one failure ends the batch with
                    // onError.
                    state = STATE_ERROR;
                    break;
                }

                //if it is video, need upload cover image
                if (file instanceof DisplayVideoItem) {
                    // The cover is only put after the video itself succeeded, using the same
                    // contains-file-name skip rule.
                    DisplayVideoItem video = (DisplayVideoItem) file;
                    String cover = video.getCoverPath();
                    String remoteCover = video.getRemoteCoverPath();

                    if (TextUtils.isEmpty(remoteCover) || !remoteCover.contains(getFileName(cover))) {
                        PutObjectRequest coverPut = new PutObjectRequest(BUCKET, getFileName(cover), cover);

                        try {
                            mOss.putObject(coverPut);
                            String remoteUrl = video.generateCoverRemoteUrl();
                            video.setRemoteCoverPath(remoteUrl);
                        } catch (Exception e) {
                            LogExKt.log("oss-error", e.getMessage());
                            // Clears the video's remote path, not the cover's, so a later call
                            // sends the video again too; this break leaves the for loop, since no
                            // inner loop encloses it.
                            file.setRemotePath(null); //reset remote path
                            state = STATE_ERROR;
                            break;
                        }
                    }
                }
            }
            mHandler.obtainMessage(state, callBack).sendToTarget();
        });
    }

    /**
     * Keeps only the last path segment as the object key, e.g. /a/b/clip.mp4 gives clip.mp4.
     */
    private String getFileName(String originPath) {
        return new File(originPath).getName();
    }

    /**
     * Null or empty input gives null; upload(String) always passes one path.
     */
    private static List<IResource> transformPath(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return null;
        }

        List<IResource> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new MediaFile(path));
        }
        return list;
    }

    public interface OssUploadCallBack {
        void onStart();

        void onComplete();

        void onError();
    }

    /**
     * A bare local path with no remote state, used for single-path uploads.
     */
    private static class MediaFile implements IResource {
        private String path;

        MediaFile(String path) {
            this.path = path;
        }

        @Override
        public String generateRemoteUrl() {
            return null;
        }

        @Override
        public void setRemotePath(String path) {

        }

        @Override
        public String getRemotePath() {
            return null;
        }

        @Override
        public String getResourcePath() {
            return path;
        }
    }


}
