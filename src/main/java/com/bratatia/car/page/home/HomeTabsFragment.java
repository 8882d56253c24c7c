/*
 * Shows the home screen as a tab pager, with one HomeFragment page per tab returned by the
 * home-tabs request. initView builds the toolbar, status layout and pager manager, and registers
 * for bus events; init then shows the loading state and stores the request in mCall. The bus
 * handlers act only on replies for that pending call and switch the layout to error, empty or
 * normal; on normal they build the pages. The selected tab index is saved in the state bundle and
 * applied once, after the tabs arrive. init uses mLayout, which initView sets, so initView must
 * run first.
 */
package com.bratatia.car.page.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.AppConfiger;
import com.bratatia.car.model.HomeTab;
import com.bratatia.car.model.TabViewPagerModel;
import com.bratatia.car.page.scancode.ScanCodeActivity;
import com.bratatia.car.page.unicorn.UnicornService;
import com.bratatia.car.page.util.TabViewPagerManager;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabsFragment extends BaseFragment {

  private TabViewPagerManager mTabManager;

  /**
   * Bundle key that holds the selected tab index across recreation.
   */
  private final String STATE_CURRENT_TAB = "current_home_tab";

  /**
   * -1 means no saved tab to restore; any other value is applied by initTabs and then cleared.
   */
  private int mSavedTab = -1;

  private StatusFrameLayout mLayout;

  @Override protected void initView(Bundle savedInstanceState) {
    makeToolBar();
    mLayout = mHelper.getView(R.id.root_view);
    // Retry passes a null bundle, so it requests again without reading a saved tab.
    mLayout.setReTry(() -> init(null));
    initTabLayout();

    // Without this registration neither handle_protocol overload would receive the tab reply or
    // error.
    register_bus();
  }

  @Override protected void init(Bundle savedInstanceState) {
    FunctorHelper.changeStatusBarColor(getActivity(), Color.WHITE);

    mLayout.switchStatus(StatusFrameLayout.Status.LOADING);
    // Kept so the bus handlers can tell this request's reply from replies to other requests.
    mCall = Requestor.Home.home_tabs();
    if (savedInstanceState != null) {
      mSavedTab = savedInstanceState.getInt(STATE_CURRENT_TAB);
    }
  }

  @Override public void onSaveInstanceState(@NonNull final Bundle outState) {
    super.onSaveInstanceState(outState);
    // mTabManager is created in initView, so the guard covers a save that happens before the view
    // exists.
    if (mTabManager != null) outState.putInt(STATE_CURRENT_TAB, mTabManager.getCurrentItem());
  }

  private void makeToolBar() {
    final ViewGroup container = mHelper.getView(R.id.toolBar);
    mHelper.inflateView(container, R.layout.fragment_main_top_ex, true);
    mHelper.configDefaultToolBar(R.id.toolBar, getActivity());
    mHelper.setClick(
        R.id.scan, view -> ScanCodeActivity.Open());
    mHelper.setClick(
        R.id.service_icon, view -> UnicornService.OpenForNormal(getContext()));
  }

  @Override public void onResume() {
    super.onResume();
    // The tip text comes from app config, with the built-in text used when the key is missing.
    mHelper.setText(R.id.tip_index, AppConfiger.INSTANCE.get("config_tip_index", "登录后会显示您的专属红包价"));
    // Refreshed on every resume so the tip hides after the user logs in and returns.
    mHelper.setVisible(!AppState.Account.hasLogined(), R.id.tip_index);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(final RetTypes.HomeTabs home) {
    if (!home.needHandle(mCall)) return;
    // Clearing the call marks the request as answered, and also lets the error handler skip it.
    mCall = null;

    // Both a null and an empty tab list show the empty state, and no pages are built.
    if (home.tabs() == null || home.tabs().isEmpty()) {
      mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
    } else {
      mLayout.switchStatus(StatusFrameLayout.Status.NORMAL);
      initTabs(home.tabs());
      mIsDataLoaded = true;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(final RetTypes.Error error) {
    if (error.needHandle(mCall)) {
      mLayout.switchStatus(StatusFrameLayout.Status.ERROR);
      mCall = null;
    }
  }

  private void initTabLayout() {
    // Created once per view; initTabs later fills it with pages.
    mTabManager = new TabViewPagerManager(mHelper, null);
    mTabManager.setOffscreenPageLimit(0);
  }

  private void initTabs(@NonNull final List<HomeTab> tabs) {
    // The tab strip is shown only when there is more than one tab; a single tab gets just its
    // page.
    mHelper.setVisible(tabs.size() > 1, R.id.tab_layout);
    final List<TabViewPagerModel> models = new ArrayList<>();
    for (final HomeTab tab : tabs) {
      // Each page gets the tab's name as its title, and its special_id is passed to the new
      // HomeFragment through the putArgs arguments.
      models.add(new TabViewPagerModel(
          tab.name(),
          HomeFragment.class,
          HomeFragment.Companion.putArgs(tab.special_id())));
    }
    mTabManager.setData(models);
    // Restores the tab chosen before recreation, then resets to -1 so a later reload starts from
    // the default tab.
    if (mSavedTab != -1) mTabManager.setCurrentTab(mSavedTab);
    mSavedTab = -1;
  }

  @Override public void onDestroy() {
    // Releases the pager manager's resources; null only if the view was never built.
    if (mTabManager != null) mTabManager.onDestroy();
    super.onDestroy();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_main;
  }
}
