/*
 * Hosts a single DiscountedGoodsFragment under a route path and places it in the R.id.root
 * container during init.
 */
package com.bratatia.car.page.goods;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

@Route(extras = 10000, path = "/bonus/match_goods")
public class DiscountedGoodsActivity extends BaseActivity {

    public static void Open() {
        ARouter.getInstance().build("/bonus/match_goods")
                .navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        DiscountedGoodsFragment fragment = DiscountedGoodsFragment.newInstance();
        // The visible hint is set by hand before the transaction, since nothing else in this
        // activity changes it for the fragment.
        fragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_wraper;
    }
}
