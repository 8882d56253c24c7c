package com.bratatia.car.model;

import com.bratatia.car.business.Result;

/**
 * What to share: title, sub title, link and picture, and the WeChat mini-program path. share_type
 * names the target ("share_friend", "share_time_line", "share_qq"); empty lets the user pick.
 * Comes from the server (share answers) or from a web page's parameters.
 */
public class ShareModel extends Result {
    private String share_type;
    private String title;
    private String sub_title;
    private String url;
    private String img_url;
    private String path;

    public ShareModel() {
    }

    public ShareModel(JsModel.JsParams params) {
        this.share_type = params.share_type();
        this.title = params.title();
        this.sub_title = params.sub_title();
        this.url = params.url();
        this.img_url = params.img_url();
        this.path = params.path();
    }

    public String share_type() {
        return share_type;
    }

    public void setShareType(String share_type) {
        this.share_type = share_type;
    }

    public String title() {
        return title;
    }

    public String sub_title() {
        return sub_title;
    }

    public String url() {
        return url;
    }

    public String img_url() {
        return img_url;
    }

    public String path() {
        return path;
    }
}
