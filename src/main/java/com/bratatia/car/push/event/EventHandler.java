package com.bratatia.car.push.event;

import android.text.TextUtils;

import com.bratatia.base.util.EventBusUtil;

import java.util.Map;

/**
 * Hands an event message's extras to the app: its "event" extra names the event, which is
 * posted on the bus as a PushEvent for the screens that wait for it. A message without one is
 * dropped.
 */
public class EventHandler {
    private final Map<String, String> mExtra;

    public EventHandler(Map<String, String> extra) {
        mExtra = extra;
    }

    public void handlerMessage() {
        String event = mExtra != null ? mExtra.get("event") : null;
        if (TextUtils.isEmpty(event)) return;
        EventBusUtil.post(new PushEvent(event, mExtra));
    }
}
