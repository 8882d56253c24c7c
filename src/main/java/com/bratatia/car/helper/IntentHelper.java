package com.bratatia.car.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities. Returns false when nothing can open the intent.
 */
public class IntentHelper {

    /** A context that is not an activity starts the page in a new task. */
    public static boolean OpenIntent(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The result comes back to the activity's onActivityResult; other contexts get no result. */
    public static boolean OpenIntentForResult(Context context, Intent intent, int requestCode) {
        if (!(context instanceof Activity)) {
            return OpenIntent(context, intent);
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
