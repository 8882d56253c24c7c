/*
 * Shows a short toast from any thread by posting to the main looper when it is called from
 * elsewhere.
 */
package com.bratatia.base.exts;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bratatia.base.help.AndroidKit;

/**
 * Short toasts with the application context; callable from any thread.
 */
public class ToastEx {

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        // On the main thread the toast is built and shown at once; other threads post the same
        // work to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AndroidKit.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // AndroidKit.init must have run first, or the context passed here is null.
            sMain.post(() -> Toast.makeText(AndroidKit.getContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}
