/*
 * Push handler that shows nothing right away and ignores the context, only storing the message in
 * the MessageManager singleton's dialog cache.
 */
package com.bratatia.car.push.handler;

import android.content.Context;

import com.bratatia.car.push.top_layer.MessageManager;
import com.umeng.message.entity.UMessage;

public class DialogHandlerImpl implements IMsgHandler {
    @Override
    public void handle(Context context, UMessage uMessage) {
        MessageManager.getInstance().cacheDialogMessage(uMessage);
    }
}
