/*
 * Lets the user change the category stored in a UgcSettingModel and hands the model back. Open
 * passes the model in, and init falls back to a fresh model if none arrives. init then shows the
 * category matching the model's id and wires the back and menu buttons to returnWithResult.
 * Tapping the category row opens UgcCategoryActivity, whose returned position is turned back into
 * a category id through the same ArticleTypeManager title list. Back, toolbar back and menu all
 * return the model under TAGS_SETTING with RESULT_OK.
 */
package com.bratatia.car.page.article.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.config.ArticleTypeManager;
import com.bratatia.car.page.widget.ArticleSettingView;
import com.bratatia.car.page.widget.ToolBarEx;

import java.util.List;

public class UgcSettingActivity extends BaseActivity {
    public static final int REQUEST_CODE_SETTING = 1;
    public static final String TAGS_SETTING = "tags_setting";

    private UgcSettingModel mSettingModel;

    private ArticleSettingView mViewCategory;

    public static void Open(Activity activity, UgcSettingModel setting) {
        Intent intent = new Intent(activity, UgcSettingActivity.class);
        intent.putExtra(TAGS_SETTING, setting);
        activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        Intent intent = getIntent();

        mSettingModel = intent.getParcelableExtra(TAGS_SETTING);
        // A missing extra gives null, so a default model with category id 0 is used instead.
        if(mSettingModel == null) {
            mSettingModel = new UgcSettingModel();
        }

        ToolBarEx toolBarEx = (ToolBarEx) findViewById(R.id.toolbar_ex);
        toolBarEx.setBackListener(view -> returnWithResult());
        toolBarEx.setMenuClickListener(v -> returnWithResult());

        mViewCategory = mHelper.getView(R.id.setting_classify);
        mViewCategory.setSwitchListener(view -> changeCategory());

        // Showing the current category also writes its id back into the model. An id that matches
        // no title is therefore replaced by the first category's id.
        setCategory(findCategoryIndex(mSettingModel.getCategoryId()));
    }

    /**
     * Linear search mapping a category id to its position in the title list; if the second title
     * maps to categoryId it returns 1. It returns 0 when the list is null or nothing matches,
     * which makes the first category the default.
     */
    private int findCategoryIndex(final int categoryId) {
        List<String> categories = ArticleTypeManager.getCategoryTitleList();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (ArticleTypeManager.getCategoryId(categories.get(i)) == categoryId)
                    return i;
            }
        }
        return 0;
    }

    private void changeCategory() {
        UgcCategoryActivity.Open(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UgcCategoryActivity.REQUEST_CODE_CATEGORY && resultCode == RESULT_OK) {
            // The position defaults to 0 if the extra is absent.
            int index = data.getIntExtra(UgcCategoryActivity.TAG_CATEGORY_POS, 0);
            setCategory(index);
        }
    }

    private void setCategory(final int index) {
        List<String> categories = ArticleTypeManager.getCategoryTitleList();
        // With no categories, both the model and the label are left unchanged.
        if (categories == null || categories.isEmpty())
            return;

        // index is a position in getCategoryTitleList, which is why both callers derive it from
        // that same list.
        String category = categories.get(index);
        int cid = ArticleTypeManager.getCategoryId(category);
        mSettingModel.setCategoryId(cid);
        mViewCategory.setSecondTitle(category);
    }

    /**
     * The model is returned with RESULT_OK, so edits are kept whether the user leaves by back or
     * by the menu button.
     */
    private void returnWithResult() {
        Intent intent = new Intent();
        intent.putExtra(TAGS_SETTING, mSettingModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        returnWithResult();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ugc_setting_ex;
    }
}
