package com.bratatia.car.page.fcode;

import android.os.Bundle;
import android.view.View;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.other.WebActivity;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public class BonusListFragment extends BlockListFragment {
    /** Set when the list is a tab of a page that has its own toolbar (BonusTabActivity). */
    private boolean mInTabs;

    public static BonusListFragment newInstance() {
        return new BonusListFragment();
    }

    /**
     * Arguments for the list as tab index of BonusTabActivity: it then draws no toolbar of its own.
     */
    public static Bundle putArgs(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        return args;
    }

    @Override
    protected void parseBundleData(Bundle bundle) {
        mInTabs = bundle != null && bundle.containsKey("index");
    }

    @NotNull
    @Override
    protected String getPageTitle() {
        // An empty title draws no toolbar.
        return mInTabs ? "" : "我的红包";
    }

    @NotNull
    @Override
    protected String getMenuTitle() {
        return "使用规则";
    }

    @Override
    protected View.OnClickListener getMenuClickListener() {
        return view -> WebActivity.open("使用规则", Macro.URL_BONUS_RULES());
    }

    @Override
    protected Call configApi(int page, int pageSize) {
        // Requests received bonuses with filter "all", passing the paging values through
        // unchanged.
        return Requestor.Bonus.received_list("all", page, pageSize);
    }

    @Override
    protected boolean needFastScrollTop() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on return only after the first load has finished, so the list shows bonuses
        // added meanwhile. The first load is left to BlockListFragment.
        if (mIsDataLoaded){
            initRefresh();
        }
    }
}
