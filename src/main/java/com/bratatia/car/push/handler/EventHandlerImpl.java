package com.bratatia.car.push.handler;

import android.content.Context;

import com.bratatia.car.push.event.EventHandler;
import com.umeng.message.entity.UMessage;

/**
 * Push handler that passes just the message's extra map to a new EventHandler and runs it,
 * ignoring the context.
 */
public class EventHandlerImpl implements IMsgHandler {
    @Override
    public void handle(Context context, UMessage uMessage) {
        new EventHandler(uMessage.extra).handlerMessage();
    }
}
