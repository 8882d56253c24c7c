/*
 * Serves pictures to the Qiyu chat SDK through Glide. Synchronous requests read only Glide's
 * caches and give null on a miss. Asynchronous requests are posted to the main thread and report
 * back through the SDK's listener. Both paths load at original size when a width or height is not
 * positive.
 */
package com.bratatia.car.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The pictures of the customer-service chat (Qiyu SDK), loaded with Glide.
 */
public class GlideImageLoader implements UnicornImageLoader {
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public GlideImageLoader(Context context) {
        // Holding the application context ties these Glide requests to the application's lifecycle
        // rather than to one screen.
        mContext = context.getApplicationContext();
    }

    /**
     * A width of 0 or -1 means no size was given, so Glide keeps the picture's own size.
     */
    private static int size(int px) {
        return px > 0 ? px : Target.SIZE_ORIGINAL;
    }

    /**
     * Only what Glide already has in its caches; null otherwise (and on the main thread, where
     * Glide does not wait).
     */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        try {
            // get() blocks until Glide answers. A cache miss or a failed load throws, and the
            // catch turns that into null.
            return Glide.with(mContext).asBitmap().load(uri)
                    .apply(new RequestOptions().onlyRetrieveFromCache(true))
                    .submit(size(width), size(height)).get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void loadImage(String uri, int width, int height, ImageLoaderListener listener) {
        // Glide starts loads on the main thread.
        mMain.post(() -> Glide.with(mContext).asBitmap().load(uri)
                .into(new SimpleTarget<Bitmap>(size(width), size(height)) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (listener != null) listener.onLoadComplete(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The exception carries the uri, so the listener can tell which picture
                        // failed.
                        if (listener != null) listener.onLoadFailed(new Exception("load failed: " + uri));
                    }
                }));
    }
}
