package com.bratatia.car.push.event;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.page.widget.RefreshController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * On an article list page: when a push message says articles were published (the event
 * PushEvent.ARTICLE_UPDATE), the list reloads with the pull-down refresh animation. Leaves the bus
 * in onDestroy.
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
    public void onPushEvent(PushEvent event) {
        if (PushEvent.ARTICLE_UPDATE.equals(event.name())) mRefreshController.autoRefresh(REFRESH_ANIMATION_MS);
    }

    public void onDestroy() {
        EventBusUtil.unregister(this);
    }
}
