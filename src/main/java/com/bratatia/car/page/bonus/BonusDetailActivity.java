package com.bratatia.car.page.bonus;

import android.content.Intent;

import com.bratatia.car.app.AppApplication;
import com.bratatia.car.page.other.WebActivity;

/**
 * The web page of one bonus, opened with its detail url (bonus blocks, the web bridge's
 * "bonusdetail" action).
 */
public class BonusDetailActivity extends WebActivity {
    public static void Open(String url) {
        Intent intent = new Intent(AppApplication.getInstance(), BonusDetailActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.getInstance().startActivity(intent);
    }

    @Override
    protected boolean needInjectRouter() {
        return false;
    }

    @Override
    protected String title() {
        return "红包详情";
    }

    @Override
    protected String url() {
        return getIntent().getStringExtra("url");
    }
}
