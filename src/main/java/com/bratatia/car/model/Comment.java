/*
 * A read-only holder of one review: there are no setters, and each getter returns its snake_case
 * field under a camel-case name.
 */
package com.bratatia.car.model;

import java.util.ArrayList;

/**
 * A buyer's review of a goods, with the seller's reply (explain) if any.
 */
public class Comment {
    private String member_avatar;
    private String nickname;
    private long addtime;// seconds
    private String goods_sku;
    private String content;
    private String explain;
    private float scores;
    private ArrayList<String> images;

    public String getMemberAvatar() {
        return member_avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getAddtime() {
        return addtime;
    }

    public String getGoodsSku() {
        return goods_sku;
    }

    public String getContent() {
        return content;
    }

    public String getExplain() {
        return explain;
    }

    public float getScores() {
        return scores;
    }

    /**
     * Returns the list itself, not a copy, or null when none was set; a caller that changes it
     * changes this review.
     */
    public ArrayList<String> getImages() {
        return images;
    }
}
