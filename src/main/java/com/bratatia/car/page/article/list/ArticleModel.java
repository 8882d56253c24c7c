/*
 * Holds one article list entry: author, text, category, publish time and counters. Only the
 * support state can change: changeSupport flips supported and moves support_num one step in the
 * same direction, so the count always matches the flag.
 */
package com.bratatia.car.page.article.list;

// 一个item
public class ArticleModel {
    private int special_id; // 文章id
    private String member_avatar;
    private String member_nickname;
    private String desc; // 文章描述
    private long pubtime; // 发布时间
    private int clicks; // 浏览次数
    private int comment_num; // 评论总数
    private boolean supported; // 是否已经支持
    private int support_num; // 总支持数
    private boolean can_del; // 是否可以删除
    private String category; // 分类

    public long getPubTime() {
        return pubtime;
    }

    public int getSpecialId() {
        return special_id;
    }

    public String getAvatar() {
        return member_avatar;
    }

    public String getNickName() {
        return member_nickname;
    }

    public int getClicks() {
        return clicks;
    }

    public boolean canDel() {
        return can_del;
    }

    public void changeSupport(){
        // Example: supported=false and support_num=5 becomes true and 6; a second call restores
        // false and 5. ArticlePubListFragment calls this once a support request succeeds.
        if (supported) {
            supported = false;
            --support_num;
        } else {
            supported = true;
            ++support_num;
        }
    }

    public boolean getSupported() {
        return supported;
    }

    public int getSupportedNum() {
        return support_num;
    }

    public int getCommentNum() {
        return comment_num;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategory() {
        return category;
    }
}
