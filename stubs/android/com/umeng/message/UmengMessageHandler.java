// Stand-in for Umeng push's com.umeng.message.UmengMessageHandler (com.umeng.sdk:push:4.2.0 can't
// run here, see UMessage). Only the members the app uses: the push service hands each received
// message to handleMessage, which passes a custom message (display_type "custom") on to
// dealWithCustomMessage, the member the app's handler overrides. Notification messages, which the
// SDK draws itself, are not stood in: the app takes only custom ones.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage uMessage) {
        if ("custom".equals(uMessage.display_type)) {
            dealWithCustomMessage(context, uMessage);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage uMessage) {
    }
}
