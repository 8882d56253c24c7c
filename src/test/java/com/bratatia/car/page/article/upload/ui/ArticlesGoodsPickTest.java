/*
 * Robolectric test of the goods picker, run against the stub server that StartDriver starts before
 * each test and stops after it. The test opens the search page from a bare activity and types a
 * keyword. It taps the first suggestion, taps one row of the goods list and confirms. It then
 * checks that the page finishes and returns exactly one chosen item.
 */
package com.bratatia.car.page.article.upload.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking goods for an article: suggestions (Search.suggest), the goods list (Article.goodsList)
 * and the chosen goods returned as "id,img".
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesGoodsPickTest {

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order whose id is not
     * list_suggest, or null if there is none; the id check keeps the suggestion list, also a
     * RecyclerView, from being taken for the goods rows.
     */
    private static RecyclerView goodsRows(View view) {
        if (view instanceof RecyclerView && view.getId() != R.id.list_suggest) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView rv = goodsRows(((ViewGroup) view).getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    @Test
    public void suggestSearchAndReturnChosenGoods() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        SearchGoodsListActivity.open(editor, false);
        // The shadow records the intent that open started for a result instead of launching it, so
        // the test builds the activity itself from that intent and keeps its extras.
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        SearchGoodsListActivity search = Robolectric.buildActivity(SearchGoodsListActivity.class, open).setup().get();

        ((EditText) search.findViewById(R.id.et_search_content)).setText("宝骏");
        RecyclerView suggest = search.findViewById(R.id.list_suggest);
        // until polls all three checks because getChildAt(0) below needs a laid-out child view,
        // not only adapter items.
        assertTrue("suggestions", StartDriver.until(() -> suggest.getVisibility() == View.VISIBLE
                && suggest.getAdapter().getItemCount() > 0 && suggest.getChildCount() > 0));
        suggest.getChildAt(0).performClick();

        View list = search.getSupportFragmentManager().findFragmentById(R.id.list_goods).getView();
        // goodsRows is called inside the lambda because the goods RecyclerView may only appear
        // after the suggestion tap loads data.
        assertTrue("goods", StartDriver.until(() -> goodsRows(list) != null
                && goodsRows(list).findViewById(R.id.unitPrice) != null));
        // unitPrice sits somewhere inside a row, so climbing parents until the direct parent is
        // the RecyclerView yields the whole row view, and the click lands on the row rather than
        // on the price text.
        View row = goodsRows(list).findViewById(R.id.unitPrice);
        while (row.getParent() != goodsRows(list)) row = (View) row.getParent();
        row.performClick();
        search.findViewById(R.id.btn_confirm).performClick();

        assertTrue(search.isFinishing());
        List<String> chosen = shadowOf(search).getResultIntent().getStringArrayListExtra(SearchGoodsListActivity.SEARCH_TAG);
        assertEquals(1, chosen.size());
        // One or more digits, a comma, then at least one character, such as "12,a.jpg", which is
        // the "id,img" form.
        assertTrue(chosen.get(0).matches("\\d+,.+"));
    }
}
