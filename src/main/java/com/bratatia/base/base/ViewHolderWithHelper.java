package com.bratatia.base.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratatia.base.help.ViewHelper;
import com.prilevel.library.MultiStyleHolder;

/**
 * A list row whose views are reached through mHelper (id 0 is the row itself).
 */
public abstract class ViewHolderWithHelper<T> extends MultiStyleHolder<T> {

    protected ViewHelper mHelper;

    public ViewHolderWithHelper(View itemView) {
        super(itemView);
        mHelper = new ViewHelper(itemView);
    }

    @Override
    public void setActivityOrFragment(Activity activity, Fragment fragment) {
        super.setActivityOrFragment(activity, fragment);
        mHelper.setActivityOrFragment(activity, fragment);
    }
}
