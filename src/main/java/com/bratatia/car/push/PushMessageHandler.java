package com.bratatia.car.push;

import android.content.Context;

import com.bratatia.car.app.AppApplication;
import com.bratatia.car.push.handler.DialogHandlerImpl;
import com.bratatia.car.push.handler.EventHandlerImpl;
import com.bratatia.car.push.handler.IMsgHandler;
import com.bratatia.car.push.handler.PopHandlerImpl;
import com.bratatia.car.push.top_layer.MessageManager;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Takes the app's own (custom) push messages from the push service and hands each to the handler
 * its "type" extra names: "dialog" (a web page over the app, through MessageManager), "banner"
 * (the top banner, AutoDismissActivity, through MessageManager), "event" (an in-app event) or, by
 * default, a system notification. AppApplication registers it with the push service. Handlers run
 * on the app's worker thread: the notification waits for its picture.
 */
public class PushMessageHandler extends UmengMessageHandler {
    public static final String TYPE_DIALOG = "dialog";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_EVENT = "event";

    @Override
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        IMsgHandler handler = handlerFor(uMessage);
        Context app = context.getApplicationContext();
        AppApplication.getInstance().work(() -> handler.handle(app, uMessage));
    }

    static IMsgHandler handlerFor(UMessage uMessage) {
        Map<String, String> extra = uMessage.extra;
        String type = extra != null ? extra.get("type") : null;
        if (TYPE_DIALOG.equals(type)) return new DialogHandlerImpl();
        if (TYPE_BANNER.equals(type)) {
            return (context, message) -> MessageManager.getInstance().cachePopMessage(message);
        }
        if (TYPE_EVENT.equals(type)) return new EventHandlerImpl();
        return new PopHandlerImpl();
    }
}
