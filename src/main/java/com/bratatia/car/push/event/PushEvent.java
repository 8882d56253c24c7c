package com.bratatia.car.push.event;

import java.util.Map;

/**
 * An event message from the push service, posted on the bus by EventHandler. name is the
 * message's "event" extra; extra is the whole extra map.
 */
public class PushEvent {
    /** New articles were published: the article lists refresh. */
    public static final String ARTICLE_UPDATE = "article_update";

    private final String name;
    private final Map<String, String> extra;

    public PushEvent(String name, Map<String, String> extra) {
        this.name = name;
        this.extra = extra;
    }

    public String name() {
        return name;
    }

    public Map<String, String> extra() {
        return extra;
    }
}
