package com.bratatia.car.page.bonus;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

@Route(path = "/account/pdlogs",extras = 10000)
public class PdLogsActivity extends BaseActivity {
    public static void Open() {
        ARouter.getInstance().build("/account/pdlogs")
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_wraper;
    }

    @Override
    protected void init(Bundle saveBundle) {
        // This fragment is the only page in this activity. No pager will mark it visible, so that
        // is done here before the commit.
        PdLogFragment mFragment = PdLogFragment.newInstance();
        mFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, mFragment)
                .commit();


    }

}
