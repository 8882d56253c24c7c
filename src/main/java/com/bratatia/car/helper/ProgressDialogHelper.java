/*
 * Shows a progress dialog that a touch outside it won't close; onDismiss closes it and clears the
 * reference, so later calls do nothing.
 */
package com.bratatia.car.helper;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A waiting dialog shown as soon as it is made, until onDismiss.
 */
public class ProgressDialogHelper {
    private ProgressDialog mDialog;

    public ProgressDialogHelper(Activity activity, String title, String msg) {
        // With no live activity no dialog is made, and onDismiss then finds null.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = ProgressDialog.show(activity, title, msg);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void onDismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
