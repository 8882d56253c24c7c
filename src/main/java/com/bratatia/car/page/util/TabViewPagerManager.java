/*
 * Binds a TabLayout and a ViewPager found through a ViewHelper, and fills them with fragments
 * described by TabViewPagerModel items. The constructor finds the views and attaches an empty
 * adapter. setData then rebuilds the page items and, after a delay, switches the tabs between
 * scrollable and fixed mode. The friend helpers replace the first two tabs with custom views
 * holding a count; they need setData and then initFriendCustomView first. onDestroy drops every
 * view reference, so any later call throws.
 */
package com.bratatia.car.page.util;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.OnPageSelectedListener;
import com.bratatia.car.model.TabViewPagerModel;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

public class TabViewPagerManager {
    private FragmentPagerItemAdapter mAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<TabViewPagerModel> mTabModels;
    private FragmentPagerItems mPageItems;
    private ViewHelper mHelper;
    /**
     * Picks the child fragment manager of the helper's fragment instead of the activity's.
     */
    private boolean mChildFragment;

    /**
     * Set by page selection and by setCurrentTab.
     */
    private int mCurrentIndex;

    public TabViewPagerManager(ViewHelper helper, OnPageSelectedListener listener) {
        this(helper, listener, false);
    }

    /**
     * init runs at once, so the helper's layout must already contain tab_layout and view_pager.
     */
    public TabViewPagerManager(ViewHelper helper, final OnPageSelectedListener listener, boolean childFragment) {
        this.mHelper = helper;
        this.mChildFragment = childFragment;
        init(listener);
    }

    private void init(OnPageSelectedListener listener) {
        //找到控件
        mTabLayout = (TabLayout) mHelper.getView(R.id.tab_layout);
        mViewPager = (ViewPager) mHelper.getView(R.id.view_pager);
        if (mTabLayout == null || mViewPager == null)
            throw new NullPointerException("TabLayout,ViewPager的Id设置不对!");

        //设置ViewPager
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks swipes as well as setCurrentTab, then forwards the position to the
                // caller.
                mCurrentIndex = position;
                if (listener != null)
                    listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter starts with no pages, and setData fills the same FragmentPagerItems instance
        // later.
        mPageItems = new FragmentPagerItems(mHelper.getContext());
        mAdapter = new FragmentPagerItemAdapter(getFragmentManager(), mPageItems);
        mViewPager.setAdapter(mAdapter);
        // Tabs are generated from the adapter's page titles, so they follow each rebuild in
        // initPageItems.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private FragmentManager getFragmentManager() {
        // When mChildFragment is false the context must be a FragmentActivity, or the cast throws.
        return mChildFragment ? mHelper.getFragment().getChildFragmentManager()
                : ((FragmentActivity) mHelper.getContext()).getSupportFragmentManager();
    }

    /**
     * Replaces the whole tab list rather than appending; a null list throws in initPageItems.
     */
    public void setData(List<TabViewPagerModel> tabModels) {
        this.mTabModels = tabModels;
        initPageItems();
        checkScrollAble();
    }

    private void checkScrollAble() {
        // The check runs 200 ms later through mHelper.postDelay. Both branches keep GRAVITY_FILL,
        // and only the tab mode changes with canScroll.
        mHelper.postDelay(() -> {
            FunctorHelper.checkTabsScrollAble(mTabLayout, true, canScroll -> {
                //可以滚动时使用滚动模式,否则使用固定模式
                if (canScroll) {
                    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                } else {
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                }
            });
        }, 200);
    }

    public void setCurrentTab(int currentIndex) {
        this.mCurrentIndex = currentIndex;
        // mCurrentIndex is stored even if the ViewPager clamps an out-of-range index.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    public void setTabsVisible(boolean visible) {
        mTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    private void initPageItems() {
        // Clearing first lets repeated setData calls replace pages instead of duplicating them.
        mPageItems.clear();
        for (TabViewPagerModel tabModel : mTabModels) {
            mPageItems.add(FragmentPagerItem.of(tabModel.title(), tabModel.fragment_class(), tabModel.bundle()));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Needs at least two tabs and two models, otherwise getTabAt or mTabModels.get fails.
     */
    public void initFriendCustomView() {
        for (int i = 0; i < 2; i++) {
            View tabView = newTabView(i);
            mTabLayout.getTabAt(i).setCustomView(tabView);
        }
    }

    private View newTabView(int position) {
        // Each custom view holds custom_text for the title and num for the count.
        View view = LayoutInflater.from(mHelper.getContext()).inflate(R.layout.widget_custom_tab_my_friend, mTabLayout, false);
        TextView text = view.findViewById(R.id.custom_text);
        text.setText(mTabModels.get(position).title());
        return view;
    }

    public void setFriendKinsNum(int num) {
        // Works only after initFriendCustomView; otherwise the tab has no custom view and
        // findViewById is called on null.
        TextView num_text = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.num);
        num_text.setText(String.valueOf(num));
    }

    public void setFriendSubscriberNum(int num) {
        // minus_num() returns 1, so the index here is 1 - 1 = 0.
        TextView num_text = mTabLayout.getTabAt(1 - minus_num()).getCustomView().findViewById(R.id.num);
        num_text.setText(String.valueOf(num));
    }

    public void setFriendFollowerNum(int num) {
        // With minus_num() at 1 the index is 2 - 1 = 1, the second custom tab.
        TextView num_text = mTabLayout.getTabAt(2 - minus_num()).getCustomView().findViewById(R.id.num);
        num_text.setText(String.valueOf(num));
    }

    public void onDestroy() {
        // After this every public method throws NullPointerException, and callbacks still posted
        // by checkScrollAble see a null mTabLayout.
        mHelper = null;
        mAdapter = null;
        mViewPager = null;
        mPageItems = null;
        mTabLayout = null;
        mTabModels = null;
    }

    /**
     * @return 返回tab索引减少的数量
     */
    private int minus_num() {
        return 1;
    }
}
