// Stand-in for uCrop's com.yalantis.ucrop.UCrop (the real uCrop AAR is not on the build: the maker's
// picker/crop module that holds UCropCenterUtil is not to be had, see UCropCenterUtil). Only the
// members the app calls.
package com.yalantis.ucrop;

import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    /** The cropped picture of a crop's result. */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
