// Stand-in for Umeng push's com.umeng.message.entity.UMessage. com.umeng.sdk:push:4.2.0 is served, but
// its classes fail bytecode verification under Robolectric (VerifyError in UMessage's constructor),
// and its agent needs Umeng's common SDK, which is not served. Only the members the app uses, read
// from the message JSON the push service hands over, as the original does:
// {"msg_id", "display_type", "body": {"title", "text", "ticker", "img", "custom", ...}, "extra": {...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String img;
    public String custom;
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        img = body.optString("img");
        custom = body.optString("custom");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
