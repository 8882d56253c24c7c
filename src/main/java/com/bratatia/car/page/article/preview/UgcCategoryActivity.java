/*
 * Shows the article category titles in a vertical list and returns the chosen one's position to
 * the caller. Open starts it for a result, and init builds the adapter and fills it with titles
 * from ArticleTypeManager, each wrapped as "- title -". A row click calls returnWithResult, which
 * stores the item's index under TAG_CATEGORY_POS and finishes. UgcSettingActivity maps that index
 * back through the same title list.
 */
package com.bratatia.car.page.article.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.config.ArticleTypeManager;
import com.bratatia.car.model.StringWrapper;
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration2;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.ArrayList;
import java.util.List;

public class UgcCategoryActivity extends BaseActivity {
    /**
     * The caller compares requestCode against this value in onActivityResult to recognise this
     * activity's reply.
     */
    public static final int REQUEST_CODE_CATEGORY = 2;
    public static final String TAG_CATEGORY_POS = "tag_category_pos";
    private MultiStyleAdapter<StringWrapper> mAdapter;

    public static void Open(final Activity activity) {
        Intent intent = new Intent(activity, UgcCategoryActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_CATEGORY);
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        RecyclerView recyclerView = mHelper.getView(R.id.recyclerView);
        mAdapter = new MultiStyleAdapter<>(this);
        mAdapter.setOnClickListener(new MultiStyleHolder.OnActionListener<StringWrapper>() {
            @Override
            public void onClick(View view, StringWrapper item, MultiStyleAdapter adapter, Object... params) {
                UgcCategoryActivity.this.returnWithResult(item);
            }

            @Override
            public void onLongClick(View view, StringWrapper item, MultiStyleAdapter adapter, Object... params) {

            }
        });
        mAdapter.setDefaultHolderId(10053);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DynamicItemDecoration2(this));
        recyclerView.setAdapter(mAdapter);

        List<String> categories = ArticleTypeManager.getCategoryTitleList();
        List<StringWrapper> wrapper = new ArrayList<>();
        for (String item : categories) {
            // Only the displayed text changes, and the list order still matches
            // getCategoryTitleList. That order is what lets the returned index be used directly as
            // a position in that list.
            wrapper.add(new StringWrapper("- " + item + " -"));
        }
        mAdapter.setList(wrapper);
    }

    private void returnWithResult(StringWrapper category) {
        Intent intent = new Intent();
        // The clicked wrapper's position in the adapter data; for example, tapping the third row
        // gives 2.
        int index = mAdapter.getDataSource().indexOf(category);
        intent.putExtra(TAG_CATEGORY_POS, index);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // mAdapter is null if init never ran, so the guard avoids a NullPointerException during
        // teardown.
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ugc_classify;
    }
}
