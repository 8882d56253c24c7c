package com.bratatia.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap loading, saving, scaling and cropping. Where {@code recycle} is true the source bitmap
 * is recycled once it is no longer needed (never when it is returned itself).
 */
public class BitmapNativeUtil {

    /** JPEG quality used to measure and save bitmaps. */
    private static final int QUALITY = 85;

    /**
     * Hands the target a copy of its own, which it may recycle: Glide's cache keeps the bitmap it loaded.
     */
    public static void download(Context context, String url, SimpleTarget<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                target.onResourceReady(resource.copy(resource.getConfig(), false), transition);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }
        });
    }

    /**
     * Decodes a bitmap from the app's assets; null when it cannot be read.
     */
    public static Bitmap getFromAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap to the file, PNG when the name ends in .png, otherwise JPEG. False when the
     * bitmap is missing or the file cannot be written.
     */
    public static boolean save(Bitmap bitmap, boolean recycle, File file) {
        if (bitmap == null || bitmap.isRecycled()) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean ok;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(format, QUALITY, out);
        } catch (IOException e) {
            ok = false;
        }
        if (recycle) {
            destroy(bitmap);
        }
        return ok;
    }

    public static Bitmap scale(Bitmap src, boolean recycle, int width, int height) {
        Bitmap result = Bitmap.createScaledBitmap(src, width, height, true);
        if (recycle && result != src) {
            destroy(src);
        }
        return result;
    }

    /**
     * Scales the bitmap so that its longer side is at most {@code maxSide} px, then keeps
     * shrinking it until its JPEG encoding fits in {@code maxKb} KB.
     */
    public static Bitmap scaleCompress(Bitmap src, boolean recycle, int maxSide, int maxKb) {
        int w = src.getWidth();
        int h = src.getHeight();
        float ratio = Math.min(1f, (float) maxSide / Math.max(w, h));
        Bitmap result = src;
        while (true) {
            int nw = Math.max(1, Math.round(w * ratio));
            int nh = Math.max(1, Math.round(h * ratio));
            Bitmap scaled = (nw == w && nh == h) ? src : Bitmap.createScaledBitmap(src, nw, nh, true);
            if (result != src && result != scaled) {
                destroy(result);
            }
            result = scaled;
            if (jpegSize(result) <= maxKb * 1024 || (nw == 1 && nh == 1)) {
                break;
            }
            ratio *= 0.8f;
        }
        if (recycle && result != src) {
            destroy(src);
        }
        return result;
    }

    /**
     * Cuts the largest centred area with the ratio {@code ratioW:ratioH} out of the bitmap.
     */
    public static Bitmap crop(Bitmap src, boolean recycle, int ratioW, int ratioH) {
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = w * ratioH / ratioW;
        if (ch > h) {
            ch = h;
            cw = h * ratioW / ratioH;
        }
        Bitmap result = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        if (recycle && result != src) {
            destroy(src);
        }
        return result;
    }

    public static void destroy(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.size();
    }
}
