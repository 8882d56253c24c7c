/*
 * Generic host activity that shows a fragment named by the ActionName extra. It loads the class by
 * reflection, calls its static newInstance(Bundle) with all of the intent's extras, and puts the
 * result into R.id.root.
 */
package com.bratatia.car.page.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

public class ActionsActivity extends BaseActivity {
    public static  final String ActionName = "ActionName";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_wraper;
    }

    @Override
    protected void init(Bundle state) {
        Bundle bundle = getIntent().getExtras();
        String actionName = getIntent().getStringExtra(ActionName);
        // Any failure here, such as a missing extra, an unknown class, no newInstance(Bundle) or a
        // result that is not a Fragment, is rethrown as a RuntimeException naming the class.
        try {
            Class<?> cls = Class.forName(actionName);
            Fragment fragment = (Fragment) cls.getMethod("newInstance", Bundle.class).invoke(null, bundle);
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
        }
        catch (Exception ex){
            throw new RuntimeException("找不到" + actionName);
        }
    }

}
