// Stand-in for the QQ Open SDK's com.tencent.tauth.Tencent, which no registry serves. Only the
// members the app calls. There is no QQ on this host, so every share answers as the SDK does when
// QQ is not installed: IUiListener.onError on the calling thread. It keeps the last request.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    /** Error code of "QQ is not installed". */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static Bundle sLastShare;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sLastShare = params;
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
    }

    /** The parameters of the last shareToQQ call, or null. */
    public static Bundle lastShare() {
        return sLastShare;
    }
}
