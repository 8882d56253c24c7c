/*
 * Exercises the keyword search page hosted in ActionsActivity against the server that setUp starts
 * and tearDown stops. setUp builds an ActionsActivity showing SearchFragment for the suggestion
 * test. The car-tab test builds its own instance from the intent the car tab's menu starts, with
 * the main screen set as its caller, so the chosen hot word comes back as a result. That word
 * reaches the car list's filter bar and narrows its rows. A tapped suggestion instead starts
 * FilterBlockListActivity with a keyword extra, which keywordOfSearchPage reads back.
 */
package com.bratatia.car.page.search;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.page.block.FilterBarBlockListFragment;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.filter.view.CarFilterBar;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.other.ActionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keyword search in ActionsActivity: a hot word of the server's home page goes back to the car
 * tab's filter bar that opened it; a live suggestion for typed text opens the car search page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordTest {

    /**
     * Search page built in setUp; only the suggestion test uses it, because the car-tab test needs
     * one started for a result.
     */
    private ActionsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionsActivity.class);
        // ActionName selects which fragment ActionsActivity shows, given by class name.
        intent.putExtra(ActionsActivity.ActionName, SearchFragment.class.getName());
        mActivity = Robolectric.buildActivity(ActionsActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    /**
     * Waits for the car search page to start and returns the keyword it was given. The assertion
     * makes a missing start fail here rather than as a null pointer on the extra.
     */
    private static String keywordOfSearchPage() {
        Intent search = StartDriver.awaitStarted(FilterBlockListActivity.class);
        assertNotNull(search);
        return search.getStringExtra("keyword");
    }

    @Test
    public void carTabSearchHandsTheHotWordToItsFilterBar() throws Exception {
        MainActivity.Companion.open();
        MainActivity main = StartDriver.open(StartDriver.awaitStarted(MainActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.tab_car);
        // The pass lets the tab switch attach the car fragment; the loop then picks it from the
        // main screen's fragments, the last match winning.
        StartDriver.pass(100);
        FilterBarBlockListFragment cars = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilterBarBlockListFragment) cars = (FilterBarBlockListFragment) f;
        }
        // The click starts the search for a result, which Robolectric does not launch. The test
        // builds it from that intent and sets main as the calling activity, so the page runs as if
        // main had opened it.
        cars.getView().findViewById(R.id.tv_menu_title).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<ActionsActivity> started = Robolectric.buildActivity(ActionsActivity.class, asked.intent);
        shadowOf(started.get()).setCallingActivity(main.getComponentName());
        ActionsActivity search = started.setup().get();

        TextView first = search.findViewById(R.id.label_1);
        // Hot words load from the server, so the test waits until the first label is shown with
        // the first word; the second label then checks the order.
        assertTrue(StartDriver.until(() -> first != null && first.isShown() && "SUV".contentEquals(first.getText())));
        assertEquals("轿车", ((TextView) search.findViewById(R.id.label_2)).getText().toString());
        // Tapping a hot word finishes the search page. Its result intent is then delivered to main
        // by hand under the original request intent, which is how the word reaches the filter bar.
        first.performClick();
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        CarFilterBar bar = cars.getView().findViewById(R.id.filter_bar);
        assertEquals("SUV", bar.getKeyword());
        // The list reloads for the keyword: a row matching it appears and a row that does not
        // match is gone.
        assertTrue(StartDriver.until(() -> StartDriver.texts(main).stream().anyMatch(t -> t.startsWith("吉利博越"))
                && StartDriver.texts(main).stream().noneMatch(t -> t.startsWith("丰田卡罗拉"))));
    }

    @Test
    public void suggestionOpensTheCarSearch() {
        ((EditText) mActivity.findViewById(R.id.et_search_content)).setText("宝");
        // One typed character is enough to ask for suggestions. The wait covers the list becoming
        // visible, the adapter having items and rows being laid out, because getChildAt(0) needs a
        // laid-out child.
        RecyclerView suggest = mActivity.findViewById(R.id.list_suggest);
        assertTrue(StartDriver.until(() -> suggest.getVisibility() == View.VISIBLE
                && suggest.getAdapter().getItemCount() > 0 && suggest.getChildCount() > 0));
        TextView row = suggest.getChildAt(0).findViewById(R.id.label);
        assertEquals("宝骏", row.getText().toString());

        // Tapping a row opens the car search with the row's text as its keyword.
        suggest.getChildAt(0).performClick();
        assertEquals("宝骏", keywordOfSearchPage());
    }
}
