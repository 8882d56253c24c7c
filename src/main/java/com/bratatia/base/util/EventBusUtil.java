package com.bratatia.base.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The default EventBus. Registering twice or unregistering an unregistered object is a no-op.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Kept for subscribers (sticky = true) that register later. */
    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
