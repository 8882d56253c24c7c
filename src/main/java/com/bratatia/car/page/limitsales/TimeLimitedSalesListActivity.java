/*
 * Shows the limited-sale lists as two pages in a ViewPager, with two buttons acting as tabs. The
 * screen is registered under an ARouter path, and Open navigates to it. The button list and the
 * page list share indexes: index TYPE_LEFT (0) is the left button and left list, and TYPE_RIGHT
 * (1) is the right. Swiping updates which button is selected, and tapping a button moves the
 * pager.
 */
package com.bratatia.car.page.limitsales;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/act_type/limit_groupbuy")
public class TimeLimitedSalesListActivity extends BaseActivity {

  /**
   * Pages in pager order; position i uses mDatas.get(i).
   */
  private List<Fragment> mDatas = new ArrayList<>();
  /**
   * Tab buttons in the same order as mDatas, so a page position indexes both lists.
   */
  private List<TextView> mTabs = new ArrayList<>();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_time_limited_sales_list;
  }

  static public void Open() {
    ARouter.getInstance().build("/act_type/limit_groupbuy").navigation();
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    // Lets ARouter fill any fields marked for injection on this activity.
    ARouter.getInstance().inject(this);
    mTabs.add(mHelper.getView(R.id.btn_left));
    mTabs.add(mHelper.getView(R.id.btn_right));
    mDatas.add(TimeLimitedSalesListFragment.newInstance(TimeLimitedSalesListFragment.TYPE_LEFT));
    mDatas.add(TimeLimitedSalesListFragment.newInstance(TimeLimitedSalesListFragment.TYPE_RIGHT));
    ViewPager pager = mHelper.getView(R.id.pager);
    pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return mDatas.get(position);
      }

      @Override
      public int getCount() {
        return mDatas.size();
      }
    });
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // two tabs: select the current one, deselect the other
        mTabs.get(position).setSelected(true);
        // With two tabs, Math.abs(position - 1) gives the other index: position 0 deselects 1, and
        // position 1 deselects 0.
        mTabs.get(Math.abs(position - 1)).setSelected(false);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // The page listener fires only on changes, so the first page's button is selected by hand.
    mTabs.get(TimeLimitedSalesListFragment.TYPE_LEFT).setSelected(true);

    // One listener serves both buttons; each maps to its page index.
    mHelper.setClick(v -> {
          switch (v.getId()) {
            case R.id.btn_left:
              pager.setCurrentItem(TimeLimitedSalesListFragment.TYPE_LEFT);
              break;

            case R.id.btn_right:
              pager.setCurrentItem(TimeLimitedSalesListFragment.TYPE_RIGHT);
              break;
          }
        },
        R.id.btn_right,
        R.id.btn_left
    );
  }
}
