/*
 * Hosts BonusListFragment in R.id.root and is reached through the ARouter path "/mine/bonus". The
 * fragment is created without arguments, so its parseBundleData leaves mInTabs false and it draws
 * its own toolbar with the title and the rules menu.
 */
package com.bratatia.car.page.fcode;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

@Route(extras = 10000, path = "/mine/bonus")
public class BonusListActivity extends BaseActivity {

    public static void Open() {
        ARouter.getInstance().build("/mine/bonus").navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        BonusListFragment fragment = BonusListFragment.newInstance();
        fragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_wraper;
    }
}
