// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.ProductDetail (not served): the goods or order
// card shown in a customer-service session.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private String title;
    private String picture;
    private String desc;
    private String note;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public ProductDetail create() {
            return detail;
        }
    }
}
