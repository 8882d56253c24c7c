/*
 * Shows a FilterBarBlockListFragment behind the "/search/search" route and passes the launch's
 * filter values on to it. open puts the title, keyword, special flag and id, brand, price range
 * and payment values into the route as extras. init first injects those extras into the @Autowired
 * fields and then gives the fragment the whole extras bundle, placing it in R.id.root.
 */
package com.bratatia.car.page.block;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

@Route(path = "/search/search")
public class FilterBarBlockListActivity extends BaseActivity {

    public static void open(String title,boolean isSpecial,int special_id,int brand_id,String brand_name,String price_start,String price_end,int pay_down,int pay_mon,String keyword){
        // This path has to match the @Route value for ARouter to find the activity, and each key
        // has to match the name the generated injector reads.
        ARouter.getInstance().build("/search/search")
                .withString("title", title)
                .withString("keyword", keyword)
                .withBoolean("isSpecial", isSpecial)
                .withInt("special_id", special_id)
                .withInt("brand_id", brand_id)
                .withString("brand_name", brand_name)
                .withString("price_start", price_start)
                .withString("price_end", price_end)
                .withInt("pay_down", pay_down)
                .withInt("pay_mon",pay_mon)
                .navigation();
    }

    /**
     * The fields are public because the generated injector assigns them directly from another
     * class.
     */
    @Autowired
    public String title;
    @Autowired
    public String keyword;
    @Autowired
    public boolean isSpecial;
    @Autowired
    public int  special_id;
    @Autowired
    public int  brand_id;
    @Autowired
    public int  brand_name;
    @Autowired
    public String price_start;
    @Autowired
    public String price_end;
    @Autowired
    public int pay_down;
    @Autowired
    public int pay_mon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_wraper;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // inject fills the fields before anything reads them, but the fragment itself gets the raw
        // extras bundle rather than these fields.
        ARouter.getInstance().inject(this);
        Bundle bundle = getIntent().getExtras();
        FilterBarBlockListFragment fragment = FilterBarBlockListFragment.Companion.newInstance(bundle);
        // The fragment is marked visible to the user before it is attached.
        fragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, fragment)
                .commit();
    }
}
