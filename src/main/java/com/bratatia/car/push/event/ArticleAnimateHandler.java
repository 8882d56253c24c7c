package com.bratatia.car.push.event;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.page.article.event.ArticleMineUpdate;
import com.bratatia.car.page.widget.RefreshController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * On an article list page: when an article has been published (ArticleMineUpdate), the list
 * reloads with the pull-down refresh animation. Leaves the bus in onDestroy.
 */
public class ArticleAnimateHandler {
    private static final int REFRESH_ANIMATION_MS = 500;

    private final ViewHelper mHelper;
    private final RefreshController mRefreshController;

    public ArticleAnimateHandler(ViewHelper helper, RefreshController refreshController) {
        mHelper = helper;
        mRefreshController = refreshController;
        EventBusUtil.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticlePublished(ArticleMineUpdate update) {
        mRefreshController.autoRefresh(REFRESH_ANIMATION_MS);
    }

    public void onDestroy() {
        EventBusUtil.unregister(this);
    }
}
