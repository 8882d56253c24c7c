/*
 * Turns a JSON message from a web page into an action name and a bag of parameters, with Gson
 * filling the private fields from JSON keys of the same names.
 */
package com.bratatia.car.model;

import com.google.gson.Gson;

/**
 * A call from a web page to the app: {"action": ..., "params": {...}}.
 */
public class JsModel {
    private String action;
    private JsParams params;

    /**
     * The call in json, or null when json is not such a call.
     */
    public static JsModel parseJson(String json) {
        // Gson returns null for empty input and throws on malformed JSON; both cases, and a
        // message without an action, give null. A missing params object is replaced with an empty
        // JsParams, so callers need no null check. For example, {"action":"share"} gives empty
        // params whose speed() is "".
        try {
            JsModel model = new Gson().fromJson(json, JsModel.class);
            if (model == null || model.action == null) return null;
            if (model.params == null) model.params = new JsParams();
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    public String action() {
        return action;
    }

    public JsParams params() {
        return params;
    }

    public static class JsParams {
        private boolean can_share;
        private int goods_id;
        private String speed;
        private String url;
        private String share_type;
        private String title;
        private String sub_title;
        private String img_url;
        private String path;

        public boolean can_share() {
            return can_share;
        }

        public int goods_id() {
            return goods_id;
        }

        public String speed() {
            // Null becomes "", so callers can use the value directly.
            return speed == null ? "" : speed;
        }

        public String url() {
            return url;
        }

        public String share_type() {
            return share_type;
        }

        public String title() {
            return title;
        }

        public String sub_title() {
            return sub_title;
        }

        public String img_url() {
            return img_url;
        }

        public String path() {
            return path;
        }
    }
}
