/*
 * Each public method takes a RequestManager from with, loads a URL or Uri, optionally adds a
 * center crop, and binds the result to the given view; Glide loads and decodes off the calling
 * thread.
 */
package com.bratatia.base.image;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads into image views. The load follows the lifecycle of the fragment when one is given,
 * else of the activity, else of the context.
 */
public class ImageUtil {

    public static void setImage(Context context, Activity activity, Fragment fragment, ImageView view, String url) {
        with(context, activity, fragment).load(url).into(view);
    }

    public static void setCropSquareImage(Context context, Activity activity, Fragment fragment, ImageView view, Uri uri) {
        // Center crop scales the image to fill the view and trims the overflow, so the result is
        // square only when the view is.
        with(context, activity, fragment).load(uri).apply(RequestOptions.centerCropTransform()).into(view);
    }

    public static void setCropSquareImage(Context context, Activity activity, Fragment fragment, ImageView view, String url,
                                          @DrawableRes int placeholder) {
        // The same drawable shows while loading and after a failed load.
        with(context, activity, fragment).load(url)
                .apply(RequestOptions.centerCropTransform().placeholder(placeholder).error(placeholder))
                .into(view);
    }

    /**
     * Context is used only when fragment and activity are both null.
     */
    private static RequestManager with(Context context, Activity activity, Fragment fragment) {
        if (fragment != null) return Glide.with(fragment);
        if (activity != null) return Glide.with(activity);
        return Glide.with(context);
    }
}
