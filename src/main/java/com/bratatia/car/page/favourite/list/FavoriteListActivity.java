/*
 * Hosts FavoriteListFragment in R.id.root and is reached through the ARouter path
 * "/mine/favorites". The fragment is marked user-visible before the commit because it is the
 * page's only content and not a pager page.
 */
package com.bratatia.car.page.favourite.list;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

@Route(extras = 10000, path = "/mine/favorites")
public class FavoriteListActivity extends BaseActivity {

    public static void open() {
        // The path string has to match the @Route path above, or the navigation finds no target.
        ARouter.getInstance().build("/mine/favorites").navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        FavoriteListFragment fragment = FavoriteListFragment.newInstance();
        fragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_wraper;
    }
}
