/*
 * Uploads images in the background and reports each one's state on the main thread. upload
 * attaches the StateUpdater to a task and puts it on a queue. A single dispatcher thread takes
 * tasks from the queue and submits them to a pool of four workers. Each UploadTask posts Bundle
 * messages to StateUpdater, which unpacks them and calls the listener on the main looper. destroy
 * interrupts both executors and drops the handler and the listener.
 */
package com.bratatia.car.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageUploader {

    private LinkedBlockingQueue<UploadTask> mTaskQueue;

    private ExecutorService mTaskDispatchService;

    private ExecutorService mWorkService;

    private boolean isDestroyed = false;

    private StateUpdater mStateUpdater;

    private OnStateUpdateListener mStateUpdateListener;


    public ImageUploader() {
        // Bound to the main looper, so listener callbacks run on the UI thread whatever worker
        // sent them.
        mStateUpdater = new StateUpdater(Looper.getMainLooper());
        mStateUpdateListener = null;
        init();
    }

    private void init() {
        mTaskDispatchService = Executors.newSingleThreadExecutor();
        mWorkService = Executors.newFixedThreadPool(4);
        mTaskQueue = new LinkedBlockingQueue<>();
        mTaskDispatchService.submit(new TaskDispatcher(mTaskQueue, mWorkService));
    }

    public void destroy() {
        isDestroyed = true;
        // shutdownNow interrupts the dispatcher blocked in take, which ends its loop.
        mTaskDispatchService.shutdownNow();
        mWorkService.shutdownNow();
        mStateUpdater.removeCallbacksAndMessages(null);
        mStateUpdater = null;
        mStateUpdateListener = null;
    }

    public boolean isActive() {
        return !isDestroyed;
    }

    public void upload(UploadTask uploadTask) {
        try {
            uploadTask.setUpdater(mStateUpdater);
            // The queue is unbounded, so put does not wait for space; if the thread is
            // interrupted, the task is not queued and no state is reported.
            mTaskQueue.put(uploadTask);
        } catch (InterruptedException e) {
        }
    }

    class StateUpdater extends Handler {

        StateUpdater(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String key = bundle.getString(UploadTask.TAG_TASK_KEY);
            int state = bundle.getInt(UploadTask.TAG_TASK_STATE);
            // Uploading and error messages carry no url, so it defaults to an empty string.
            String url = bundle.getString(UploadTask.TAG_TASK_URL, "");
            if (mStateUpdateListener != null) {
                mStateUpdateListener.update(key, state, url);
            }
        }
    }

    public void setOnStateUpdateListener(OnStateUpdateListener listener) {
        mStateUpdateListener = listener;
    }

    public interface OnStateUpdateListener {
        void update(String key, int state, String url);
    }

}
