/*
 * Search and filter list screen at route "/search/search". open() packs the filter values into a
 * route request. On start, init injects those extras into the fields, then hosts a
 * FilterBarBlockListFragment built from the same intent extras.
 */
package com.bratatia.car.page.block;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

@Route(path = "/search/search")
public class FilterBlockListActivity extends BaseActivity {
    @Autowired
    public String title; //用于传到fragemnt里
    @Autowired
    public boolean isSpecial;
    @Autowired
    public int special_id;
    @Autowired
    public int brand_id;
    @Autowired
    public String brand_name;
    @Autowired
    public String price_start;
    @Autowired
    public String price_end;
    @Autowired
    public int pay_down;
    @Autowired
    public int pay_mon;
    @Autowired
    public String keyword;

    /**
     * Every value is written under the key the Autowired injector reads. 0 and null are what
     * callers such as BlockUtils.onBlockClick pass when a filter is unused.
     */
    public static void open(String title, boolean isSpecial, int special_id
            , int brand_id, String brand_name
            , String price_start, String price_end, int pay_down, int pay_mon, String keyword
    ) {
        ARouter.getInstance()
                .build("/search/search")
                .withString("title", title)
                .withString("keyword", keyword)
                .withBoolean("isSpecial", isSpecial)
                .withInt("special_id", special_id)
                .withInt("brand_id", brand_id)
                .withString("brand_name", brand_name)
                .withString("price_start", price_start)
                .withString("price_end", price_end)
                .withInt("pay_down", pay_down)
                .withInt("pay_mon", pay_mon)
                .navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The fragment receives the raw intent extras rather than the injected fields, so the two
        // must stay keyed alike.
        ARouter.getInstance().inject(this);
        Bundle bundle = getIntent().getExtras();
        FilterBarBlockListFragment f = FilterBarBlockListFragment.Companion.newInstance(bundle);
        f.setUserVisibleHint(true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root, f)
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_wraper;
    }
}
