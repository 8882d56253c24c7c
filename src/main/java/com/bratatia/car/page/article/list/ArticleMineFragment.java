/*
 * Lists the signed-in user's own articles, reusing ArticlePubListFragment's paging and reply
 * handling but requesting mine_list. Without a login, a request resets the refresh controller and
 * opens AccountActivity instead. The handlers share mIsDataLoaded: logout clears it, so onResume
 * reloads once the user is logged in again and the page is visible. An ArticleMineUpdate event
 * forces an immediate refresh.
 */
package com.bratatia.car.page.article.list;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.article.event.ArticleMineUpdate;
import com.bratatia.car.page.login.AccountActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleMineFragment extends ArticlePubListFragment {

    public static ArticleMineFragment newInstance() {
        return new ArticleMineFragment();
    }

    // 更新我的帖子列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMineUpdate(ArticleMineUpdate update) {
        // The refresh goes through onRefreshBegin, so it requests page 1 with forceRefresh set,
        // through this class's requestData override.
        getMRefreshController().autoRefresh(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(UIEvent.Logout logout){
        mIsDataLoaded = false;
    }

    @Override
    protected void requestData(int currPage, boolean forceRefresh) {
        if (AppState.Account.hasLogined()) {
            mCall = Requestor.Article.mine_list(currPage, getRefreshId(forceRefresh));
        } else {
            getMRefreshController().reset();
            AccountActivity.Open(getContext(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsDataLoaded && AppState.Account.hasLogined() && getUserVisibleHint()) {
            initRefresh();
        }
    }
}
