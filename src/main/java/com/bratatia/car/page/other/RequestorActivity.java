/*
 * A routed, full-screen activity with layout id 0 that exists while a queued Retrofit call runs,
 * and finishes when that call's handler fires the end callback. action stores the call in a static
 * and navigates to the route. init then builds an HttpEnd that holds the activity weakly,
 * publishes it in mEndCallBacK, takes the pending call and executes it. execute passes
 * mEndCallBacK to the ResponseHandler before enqueuing, so init must set the callback before it
 * runs the call. onDestroy cancels the activity's own call and clears the statics.
 */
package com.bratatia.car.page.other;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.business.ResponseHandler;

import java.lang.ref.WeakReference;

import retrofit2.Call;

@Route(path = "/requestor/type", extras = 10000)
public class RequestorActivity extends BaseActivity {

    /**
     * Shared by the activity and LoginCheckCall.execute; it holds the end callback of the most
     * recently initialised screen.
     */
    private static IHttpEnd mEndCallBacK;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    /**
     * Hand-off slot between action and init. A second action before the screen's init runs
     * replaces the first call, which is then never executed.
     */
    private static LoginCheckCall mCall = null;

    private LoginCheckCall mOwnCall;

    private IHttpEnd mOwnEnd;

    public static LoginCheckCall action(LoginCheckCall call) {
        mCall = call;
        ARouter.getInstance().build("/requestor/type").navigation();
        return call;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Publishing the end callback before execute is what lets execute attach it to the
        // response handler; reversed, the handler would get no callback or an older screen's one.
        mEndCallBacK = mOwnEnd = new HttpEnd(this);
        mOwnCall = mCall;
        if (mCall != null) {
            mCall.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels this screen's request if still in flight when the screen goes away, then clears
        // both statics, if they are still this screen's, so they stop holding the handler and
        // activity.
        if (mOwnCall != null && mOwnCall.getCall() != null) {
            mOwnCall.getCall().cancel();
        }
        if (mCall == mOwnCall) mCall = null;
        if (mEndCallBacK == mOwnEnd) mEndCallBacK = null;
        super.onDestroy();
    }

    public interface IHttpEnd {
        void onEnd();
    }

    public static class HttpEnd implements IHttpEnd {
        /**
         * Weak so a handler holding this callback after the screen is gone does not keep the
         * activity alive.
         */
        private WeakReference<Activity> mTarget;

        public HttpEnd(Activity target) {
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void onEnd() {
            Activity target = mTarget != null ? mTarget.get() : null;
            if (target != null) target.finish();
        }
    }


    public static class LoginCheckCall<T> {
        private Call<T> mCall;

        private ResponseHandler mResponseHandler;

        public LoginCheckCall(Call call, ResponseHandler responseHandler) {
            mCall = call;
            mResponseHandler = responseHandler;
        }

        public void execute() {
            // Either part missing makes execute a no-op, and the screen stays open with no end
            // callback firing.
            if (mCall == null || mResponseHandler == null)
                return;
            if (mEndCallBacK != null) mResponseHandler.setEndCallBack(mEndCallBacK);
            mCall.enqueue(mResponseHandler);
        }

        public Call<T> getCall() {
            return mCall;
        }

        @Override
        public int hashCode() {
            return mCall.hashCode();
        }
    }
}
