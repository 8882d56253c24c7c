/*
 * Moves upload tasks from the shared queue into the worker pool on one thread, blocking in take
 * until a task arrives; an interrupt ends the loop.
 */
package com.bratatia.car.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskDispatcher implements Runnable {

    private final LinkedBlockingQueue mTaskQueue;
    private final ExecutorService mWorkService;

    TaskDispatcher(LinkedBlockingQueue taskQueue, ExecutorService service) {
        mTaskQueue = taskQueue;
        mWorkService = service;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // The raw queue type needs this cast; only UploadTask objects are put on it by
                // ImageUploader.upload.
                UploadTask task = (UploadTask) mTaskQueue.take();
                mWorkService.submit(task);
            }
        } catch (InterruptedException e) {
            //just let it die.
        }
    }
}
