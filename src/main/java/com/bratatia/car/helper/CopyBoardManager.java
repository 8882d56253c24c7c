/*
 * Copies a string to the system clipboard as plain text labelled "text" and shows a toast; it does
 * nothing when there is no clipboard service.
 */
package com.bratatia.car.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bratatia.base.exts.ToastEx;

public class CopyBoardManager {

    /** Puts text on the clipboard and says so. */
    public static void copyDataToClipboard(String text, Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // No service: neither copy nor toast.
        if (manager == null) {
            return;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastEx.show("已复制到剪贴板");
    }
}
