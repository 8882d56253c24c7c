// Stand-in for com.yalantis.ucrop.UCropCenterUtil, the entry of the maker's own picker / preview /
// crop module (not a uCrop class; the module is not to be had). Only the members the app calls.
// Each launcher starts UCropCenterActivity for the request codes the callers expect (pick 11,
// crop 12, preview 13); that page answers at once, as a user would:
//  - pick: RESULT_OK with "selected_photos" = the pictures set by setPictures (at most max), or
//    RESULT_CANCELED when none are set (this host has no gallery);
//  - crop: copies the source picture to the destination and answers RESULT_OK with
//    UCrop.EXTRA_OUTPUT_URI = destination;
//  - preview: RESULT_OK with "selected_photos" = the shown pictures, unchanged.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UCropCenterUtil {
    public static final int REQUEST_PICK = 11;
    public static final int REQUEST_CROP = 12;
    public static final int REQUEST_PREVIEW = 13;

    static final String EXTRA_MODE = "ucrop_center_mode";
    static final String EXTRA_MAX = "ucrop_center_max";
    static final String EXTRA_SOURCE = "ucrop_center_source";
    static final String EXTRA_ASPECT_X = "ucrop_center_aspect_x";
    static final String EXTRA_ASPECT_Y = "ucrop_center_aspect_y";
    static final String EXTRA_EDITABLE = "ucrop_center_editable";
    static final String EXTRA_INDEX = "ucrop_center_index";
    static final String SELECTED_PHOTOS = "selected_photos";

    private static final ArrayList<String> sPictures = new ArrayList<>();

    /** The pictures (readable local files) the picker hands back, as a user would pick them. */
    public static void setPictures(String... paths) {
        sPictures.clear();
        sPictures.addAll(Arrays.asList(paths));
    }

    static ArrayList<String> pictures() {
        return sPictures;
    }

    public static void photoPicker(Activity activity, int max) {
        photoPicker(activity, max, false);
    }

    public static void photoPicker(Activity activity, int max, boolean showGif) {
        Intent intent = new Intent(activity, UCropCenterActivity.class)
                .putExtra(EXTRA_MODE, REQUEST_PICK)
                .putExtra(EXTRA_MAX, max);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** Free crop. */
    public static void photoCrop(Context context, Uri source, Uri destination) {
        crop(context, source, destination, 0, 0);
    }

    public static void photoCrop1_1(Context context, Uri source, Uri destination) {
        crop(context, source, destination, 1, 1);
    }

    public static void photoCrop16_9(Context context, Uri source, Uri destination) {
        crop(context, source, destination, 16, 9);
    }

    private static void crop(Context context, Uri source, Uri destination, int x, int y) {
        Intent intent = new Intent(context, UCropCenterActivity.class)
                .putExtra(EXTRA_MODE, REQUEST_CROP)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(UCrop.EXTRA_OUTPUT_URI, destination)
                .putExtra(EXTRA_ASPECT_X, x)
                .putExtra(EXTRA_ASPECT_Y, y);
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Shows paths from index; an editable preview answers the pictures kept. With a context that
     * is no Activity (a banner) the page is only shown.
     */
    public static void photoPreView(Context context, List<String> paths, boolean editable, int index) {
        Intent intent = new Intent(context, UCropCenterActivity.class)
                .putExtra(EXTRA_MODE, REQUEST_PREVIEW)
                .putStringArrayListExtra(SELECTED_PHOTOS, new ArrayList<>(paths))
                .putExtra(EXTRA_EDITABLE, editable)
                .putExtra(EXTRA_INDEX, index);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_PREVIEW);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
