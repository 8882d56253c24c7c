/*
 * Holds one topic's id, title, description, view count and article count. other() joins the two
 * counts into a single label, spaced with FunctorHelper.addBlank.
 */
package com.bratatia.car.page.article.list;

import com.bratatia.car.helper.FunctorHelper;

public class TopicModel {
    private int topic_id; // 话题id
    private String title; // 话题标题
    private String desc; // 话题描述
    private int clicks; // 浏览次数
    private int num; // 文章数

    public TopicModel(){}

    public TopicModel(int topicId, String title, String desc, int clicks, int num){
        this.topic_id = topicId;
        this.title = title;
        this.desc = desc;
        this.clicks = clicks;
        this.num = num;
    }

    public int topic_id(){
        return topic_id;
    }

    public int clicks() {
        return clicks;
    }

    public int num() {
        return num;
    }

    public String desc() {
        return desc;
    }

    public String title() {
        return title;
    }

    public String other() {
        StringBuilder builder = new StringBuilder();
        // Example: clicks 120 and num 8 give 120, addBlank(2), 浏览数, addBlank(4), 8, addBlank(2),
        // 篇数, in that order.
        builder.append(clicks).append(FunctorHelper.addBlank(2)).append("浏览数")
                .append(FunctorHelper.addBlank(4)).append(num).append(FunctorHelper.addBlank(2)).append("篇数");
        return builder.toString();
    }
}
