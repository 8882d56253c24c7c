// Stand-in for Umeng push's com.umeng.message.PushAgent (com.umeng.sdk:push:4.2.0 can't run here,
// see UMessage). Only the members the app calls, and the push service's part: receive takes a
// message as the service gets it (its JSON) and hands it to the handler the app registered with
// setMessageHandler, as the service does. No Umeng servers, no device token.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private UmengMessageHandler mMessageHandler;

    private PushAgent(Context context) {
        mContext = context;
    }

    /** One per application (tests make an Application each). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /** A message received by the push service, in its JSON: the registered handler gets it. */
    public void receive(String json) throws JSONException {
        if (mMessageHandler != null) {
            mMessageHandler.handleMessage(mContext, new UMessage(new JSONObject(json)));
        }
    }
}
