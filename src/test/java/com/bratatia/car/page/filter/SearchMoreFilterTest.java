package com.bratatia.car.page.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More filters: the count on the confirm button is the server's count for the filters the screen
 * sends (price marks "0".."51" with "0" and "51" open, the payment positions with 0 = "不限", car
 * types by their position), reset clears price and types, confirm returns them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMoreFilterTest {

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    private static CarMoreFilterActivity open(int downPos, int monPos, String priceStart, String priceEnd, int[] carTypes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarMoreFilterActivity.class);
        intent.putExtra(CarMoreFilterActivity.EXTRA_DOWN_PAY, downPos);
        intent.putExtra(CarMoreFilterActivity.EXTRA_MON_PAY, monPos);
        intent.putExtra(CarMoreFilterActivity.EXTRA_BRAND, "0");
        intent.putExtra(CarMoreFilterActivity.EXTRA_WORD, "");
        intent.putExtra(CarMoreFilterActivity.EXTRA_PRICE_START, priceStart);
        intent.putExtra(CarMoreFilterActivity.EXTRA_PRICE_END, priceEnd);
        intent.putExtra(CarMoreFilterActivity.EXTRA_CAR_TYPE, carTypes);
        return Robolectric.buildActivity(CarMoreFilterActivity.class, intent).setup().get();
    }

    private static boolean counts(Activity screen, int n) {
        TextView confirm = screen.findViewById(R.id.confirm);
        return StartDriver.until(() -> ("查看" + n + "条车源").contentEquals(confirm.getText()));
    }

    @Test
    public void filterRulesDecideTheCount() {
        // all 不限: the six cars
        assertTrue(counts(open(0, 0, "0", "51", null), 6));
        // price 0-10万 is an upper bound only: 宝骏510, 博越, 宏光S
        assertTrue(counts(open(0, 0, "0", "10", null), 3));
        // price 10万-不限 is a lower bound only: 朗逸, 卡罗拉, 思域
        assertTrue(counts(open(0, 0, "10", "51", null), 3));
        // down payment position 1 (1万以内) and monthly position 2 (2000-3000元): 博越
        assertTrue(counts(open(1, 2, "0", "51", null), 1));
        // monthly position 5 (5000元以上): none
        assertTrue(counts(open(0, 5, "0", "51", null), 0));
        // car types by position: 4 SUV and 5 MPV
        assertTrue(counts(open(0, 0, "0", "51", new int[]{4, 5}), 3));
    }

    @Test
    public void toggleResetAndConfirm() {
        CarMoreFilterActivity screen = open(0, 0, "10", "51", null);
        assertTrue(counts(screen, 3));
        assertEquals("10万以上", ((TextView) screen.findViewById(R.id.tv_car_price)).getText().toString());

        ViewGroup types = screen.findViewById(R.id.car_type_container);
        types.getChildAt(1).performClick(); // 紧凑型车
        assertTrue(counts(screen, 3));
        types.getChildAt(4).performClick(); // + SUV, whose two cars cost under 10万
        assertTrue(counts(screen, 3));

        screen.findViewById(R.id.reset).performClick();
        assertTrue(counts(screen, 6));
        assertEquals("不限车价", ((TextView) screen.findViewById(R.id.tv_car_price)).getText().toString());

        types.getChildAt(5).performClick(); // MPV
        assertTrue(counts(screen, 1));
        assertEquals(0xFFE4393C, ((TextView) types.getChildAt(5)).getCurrentTextColor());
        screen.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("0", data.getStringExtra(CarMoreFilterActivity.EXTRA_PRICE_START));
        assertEquals("51", data.getStringExtra(CarMoreFilterActivity.EXTRA_PRICE_END));
        assertArrayEquals(new int[]{5}, data.getIntArrayExtra(CarMoreFilterActivity.EXTRA_CAR_TYPE));
    }
}
