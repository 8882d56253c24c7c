/*
 * Fills a MultiStyleAdapter inside a RecyclerView with three items and checks the holder and bound
 * text at each position. The items are a CityDisplayItem, a DisplayItem with id 10039 and a
 * StringWrapper. RegisterActivity only serves as the Context for views and holders. Measuring and
 * laying out at 1080 by 1920 makes the RecyclerView create and bind holders for all three
 * positions without a window.
 */
package com.prilevel.library;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.db.City;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.StringWrapper;
import com.bratatia.car.page.article.preview.ClassifyHolder;
import com.bratatia.car.page.city.holder.CityViewHolder;
import com.bratatia.car.page.city.meta.CityDisplayItem;
import com.bratatia.car.page.holder.blocks.PayErrorHolder;
import com.bratatia.car.page.login.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseLibrariesTest {

    /**
     * A city row names its holder ("city_select"), a block row gives its id (10039, PayErrorHolder)
     * and a plain string gets the adapter's default (10053, ClassifyHolder, as UgcCategoryActivity
     * sets it); com.prilevel.holder.H builds each.
     */
    @Test
    public void picksRowsByNameByIdAndByDefaultThroughH() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiStyleAdapter<Object> adapter = new MultiStyleAdapter<>(activity);
        // 10053 applies to items that give neither a holder name nor an id; here that is the
        // StringWrapper.
        adapter.setDefaultHolderId(10053);
        adapter.setList(Arrays.asList(new CityDisplayItem(new City(1, 0, 1, "杭州")), new DisplayItem(10039),
                new StringWrapper("SUV")));
        list.setAdapter(adapter);
        // Without this measure and layout, no holders exist and findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        RecyclerView.ViewHolder city = list.findViewHolderForAdapterPosition(0);
        assertTrue(city instanceof CityViewHolder);
        // The city's name is bound into the holder's nickname view.
        assertEquals("杭州", ((TextView) city.itemView.findViewById(R.id.nickname)).getText().toString());
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof PayErrorHolder);
        RecyclerView.ViewHolder label = list.findViewHolderForAdapterPosition(2);
        assertTrue(label instanceof ClassifyHolder);
        // The wrapped string is bound into the label view.
        assertEquals("SUV", ((TextView) label.itemView.findViewById(R.id.label)).getText().toString());
    }
}
