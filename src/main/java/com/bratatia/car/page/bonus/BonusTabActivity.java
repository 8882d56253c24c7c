package com.bratatia.car.page.bonus;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.TabViewPagerModel;
import com.bratatia.car.page.fcode.BonusListFragment;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.page.util.TabViewPagerManager;
import com.bratatia.car.page.widget.ToolBarEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包记录
 */
@Route(path = "/bonus/tabs",extras = 10000)
public class BonusTabActivity extends BaseActivity {
    private TabViewPagerManager mTabManager;

    @Autowired
    public int index;

    public static void Open(int index) {
        open();
    }

    /**
     * Always routes with index 0.
     */
    public static void open(){
        ARouter.getInstance().build("/bonus/tabs")
                .withInt("index", 0)
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus_tab;
    }

    @Override
    protected void init(Bundle saveBundle){
        //注入路由参数
        ARouter.getInstance().inject(this);
        ToolBarEx toolbar = (ToolBarEx) mHelper.getView(R.id.toolbar_ex);
        toolbar.setMenuClickListener((v)-> WebActivity.open("红包规则",Macro.URL_BONUS_RULES()));
        initTabs();
    }

    private void initTabs(){
        mTabManager = new TabViewPagerManager(mHelper,null);
        List<TabViewPagerModel> tabs = new ArrayList<>();
        // There is only one tab, so the tab strip is hidden below.
        tabs.add(new TabViewPagerModel("未使用", BonusListFragment.class, BonusListFragment.putArgs(0)));
        mTabManager.setData(tabs);
        mTabManager.setCurrentTab(index);
        mTabManager.setTabsVisible(false);
    }
    @Override
    protected void onDestroy(){
        // mTabManager is null if init never ran.
        if(mTabManager != null)
            mTabManager.onDestroy();
        super.onDestroy();
    }
}
