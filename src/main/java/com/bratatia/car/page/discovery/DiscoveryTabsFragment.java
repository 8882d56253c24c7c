/*
 * Loads the list of article tabs from the server and shows one ArticlePubListFragment page per tab
 * in a TabViewPagerManager. initView binds the views, builds the tab manager and registers for
 * EventBus. init then shows the loading state and keeps the pending request in mCall. The response
 * and error handlers run on the main thread, act only when needHandle matches mCall, and then
 * clear mCall. An empty or null tab list switches to the empty state, and an error switches to the
 * error state. The retry action calls init again.
 */
package com.bratatia.car.page.discovery;

import android.os.Bundle;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.config.ArticleTypeManager;
import com.bratatia.car.model.HomeTab;
import com.bratatia.car.model.TabViewPagerModel;
import com.bratatia.car.page.article.list.ArticlePubListFragment;
import com.bratatia.car.page.article.upload.ui.ArticlePostActivity;
import com.bratatia.car.page.util.TabViewPagerManager;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryTabsFragment extends BaseFragment {
    private StatusFrameLayout mLayout;

    public static DiscoveryTabsFragment newInstance(Bundle args) {
        DiscoveryTabsFragment fragment = new DiscoveryTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mLayout = mHelper.getView(R.id.root_view);
        makeToolBar();
        initTabLayout();
        // Retry runs init with a null bundle, which shows loading again and replaces mCall with a
        // new request.
        mLayout.setReTry(() -> {
            this.init(null);
        });
        // Registration is required here; without it neither handle_protocol method receives the
        // HomeTabs or Error events.
        register_bus();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mLayout.switchStatus(StatusFrameLayout.Status.LOADING);
        // mCall identifies this request, so the handlers ignore responses that needHandle does not
        // match against it.
        mCall = Requestor.Article.tabs();
    }

    private TabViewPagerManager mTabManager;

    private void initTabLayout() {
        mTabManager = new TabViewPagerManager(mHelper, null);
        mTabManager.setOffscreenPageLimit(0);
    }

    private void initTabs(List<HomeTab> tabs) {
        // The tab strip is shown only for two or more tabs; with a single tab just its page is
        // visible.
        mHelper.setVisible(tabs.size() > 1, R.id.tab_layout);
        List<TabViewPagerModel> models = new ArrayList<>();
        for (HomeTab tab : tabs) {
            // Each page is an ArticlePubListFragment whose arguments carry that tab's id.
            models.add(new TabViewPagerModel(tab.name(),
                    ArticlePubListFragment.class,
                    ArticlePubListFragment.putArgs(tab.getId())));
        }
        mTabManager.setData(models);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.HomeTabs tabsResponse) {
        if (!tabsResponse.needHandle(mCall)) {
            return;
        }
        // Clearing mCall right away means a repeated delivery for the same call is not handled
        // twice.
        mCall = null;
        if (tabsResponse.tabs() == null || tabsResponse.tabs().isEmpty()) {
            mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
        } else {
            mLayout.switchStatus(StatusFrameLayout.Status.NORMAL);
            initTabs(tabsResponse.tabs());
            // Only a non-empty tab list reaches ArticleTypeManager and sets mIsDataLoaded; the
            // empty case leaves both untouched.
            ArticleTypeManager.instance().update(tabsResponse);
            mIsDataLoaded = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error error) {
        // An error for this call shows the error view, from which the retry action can start over.
        if (error.needHandle(mCall)) {
            mLayout.switchStatus(StatusFrameLayout.Status.ERROR);
            mCall = null;
        }
    }

    private void makeToolBar() {
        ToolBarEx toolBarEx = mHelper.getView(R.id.toolbar);

        toolBarEx.setMenuClickListener(v -> ArticlePostActivity.Open());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery_tabs;
    }


    @Override
    public void onDestroy() {
        // mTabManager is created in initView, so it may still be null if the fragment is destroyed
        // before that ran.
        if (null != mTabManager) {
            mTabManager.onDestroy();
        }

        super.onDestroy();
    }
}
