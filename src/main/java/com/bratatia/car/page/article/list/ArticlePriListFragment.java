/*
 * Loads pri_list pages using ArticlePubListFragment's paging and reply handling, but only for a
 * logged-in user. Otherwise the refresh controller is reset and AccountActivity opens. Logout
 * clears mIsDataLoaded, so the next onResume that finds the user logged in and the page visible
 * reloads the list.
 */
package com.bratatia.car.page.article.list;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.login.AccountActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticlePriListFragment extends ArticlePubListFragment {

    public static ArticlePriListFragment newInstance() {
        return new ArticlePriListFragment();
    }

    @Override
    protected void requestData(int currPage, boolean forceRefresh) {
        if (AppState.Account.hasLogined()) {
            mCall = Requestor.Article.pri_list(currPage, getRefreshId(forceRefresh));
        } else {
            getMRefreshController().reset();
            AccountActivity.Open(getContext(), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(UIEvent.Logout logout){
        mIsDataLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if nothing has been loaded since creation or logout, so returning to the
        // page does not refetch data already shown.
        if (!mIsDataLoaded && AppState.Account.hasLogined() && getUserVisibleHint()) {
            initRefresh();
        }
    }
}
