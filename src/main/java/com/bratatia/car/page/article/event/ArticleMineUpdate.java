package com.bratatia.car.page.article.event;

// 帖子我的刷新
public class ArticleMineUpdate {
}
