package com.bratatia.car.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.car.business.ResponseHandler;
import com.bratatia.car.helper.AppState;

/**
 * Holds every route marked extras = 10000 until someone is logged in: the route waits while the
 * login screen is open and goes on (or is dropped) when that screen closes, through
 * LoginCallBackInvoke. One route waits at a time; a newer one replaces it.
 */
@Interceptor(priority = 1, name = "login")
public class LoginInterceptor implements IInterceptor {

    private static final int EXTRA_NEED_LOGIN = 10000;

    private static Postcard sPostcard;
    private static InterceptorCallback sCallback;

    @Override
    public void init(Context context) {
    }

    /**
     * Runs on ARouter's worker thread.
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (postcard.getExtra() != EXTRA_NEED_LOGIN || AppState.Account.hasLogined()) {
            callback.onContinue(postcard);
            return;
        }
        InterceptorCallback replaced;
        synchronized (LoginInterceptor.class) {
            replaced = sCallback;
            sPostcard = postcard;
            sCallback = callback;
        }
        if (replaced != null) {
            replaced.onInterrupt(new RuntimeException("replaced by " + postcard.getPath()));
        } else {
            ARouter.getInstance().build("/account/login").navigation();
        }
    }

    /**
     * Called when the login screen closes: the waiting route goes on if the user is now logged
     * in, else it is dropped (a request waiting in /requestor/type then ends with an error).
     */
    public static void LoginCallBackInvoke() {
        Postcard postcard;
        InterceptorCallback callback;
        synchronized (LoginInterceptor.class) {
            postcard = sPostcard;
            callback = sCallback;
            sPostcard = null;
            sCallback = null;
        }
        if (callback == null) {
            return;
        }
        if (AppState.Account.hasLogined()) {
            callback.onContinue(postcard);
        } else {
            callback.onInterrupt(new RuntimeException("not logged in"));
            if ("/requestor/type".equals(postcard.getPath())) {
                ResponseHandler.loginRefused();
            }
        }
    }
}
