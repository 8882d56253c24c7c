// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.UnicornImageLoader (not served): the app's image
// loader that the SDK uses for chat pictures.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
