package com.bratatia.car.page.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.other.ActionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Keyword search in ActionsActivity: the hot words of the server's home page and the live
 * suggestions for typed text each open the car search page with the chosen word.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordTest {

    private ActionsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        StartDriver.serverUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionsActivity.class);
        intent.putExtra(ActionsActivity.ActionName, SearchFragment.class.getName());
        mActivity = Robolectric.buildActivity(ActionsActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    private static String keywordOfSearchPage() {
        Intent search = StartDriver.awaitStarted(FilterBlockListActivity.class);
        assertNotNull(search);
        return search.getStringExtra("keyword");
    }

    @Test
    public void hotWordOpensTheCarSearch() {
        TextView first = mActivity.findViewById(R.id.label_1);
        assertTrue(StartDriver.until(() -> first != null && first.isShown() && "SUV".contentEquals(first.getText())));
        assertEquals("轿车", ((TextView) mActivity.findViewById(R.id.label_2)).getText().toString());

        first.performClick();
        assertEquals("SUV", keywordOfSearchPage());
    }

    @Test
    public void suggestionOpensTheCarSearch() {
        ((EditText) mActivity.findViewById(R.id.et_search_content)).setText("宝");
        RecyclerView suggest = mActivity.findViewById(R.id.list_suggest);
        assertTrue(StartDriver.until(() -> suggest.getVisibility() == View.VISIBLE
                && suggest.getAdapter().getItemCount() > 0 && suggest.getChildCount() > 0));
        TextView row = suggest.getChildAt(0).findViewById(R.id.label);
        assertEquals("宝骏", row.getText().toString());

        suggest.getChildAt(0).performClick();
        assertEquals("宝骏", keywordOfSearchPage());
    }
}
