/*
 * Lets the user pick a city and returns the choice to the caller as the "name" and "id" extras
 * with RESULT_OK. A MultiStyleAdapter is filled through a CityRepository. Tapping a city whose
 * parentId is 0 highlights it and slides in a CitySecondSelectFragment for that city's id. Tapping
 * any other city returns it at once. A SideBar scrolls the list to the letter being touched and
 * shows it in the tip view. Back goes to BackHandlerHelper first, and closes with RESULT_CANCELED
 * only if that helper does not handle it.
 */
package com.bratatia.car.page.city.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.base.base.BackHandlerHelper;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.config.CityManager;
import com.bratatia.car.db.City;
import com.bratatia.car.model.BaseDisplayItem;
import com.bratatia.car.page.city.meta.CityDisplayItem;
import com.bratatia.car.page.city.meta.CityRepository;
import com.bratatia.car.page.widget.SideBar;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

public class CitySelectActivity extends BaseActivity {

    /**
     * Created in init; the SideBar listener asks it for the adapter position of a letter's group.
     */
    private CityRepository mRepository;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * The caller gets RESULT_OK with the "name" and "id" extras in onActivityResult, or
     * RESULT_CANCELED with no data after a back press.
     */
    public static void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CitySelectActivity.class), requestCode);
    }

    public static void open(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CitySelectActivity.class), requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        MultiStyleAdapter<BaseDisplayItem> adapter = new MultiStyleAdapter<>();
        adapter.setOnClickListener(new MultiStyleHolder.OnActionListener<BaseDisplayItem>() {
            @Override
            public void onClick(View v, BaseDisplayItem item, MultiStyleAdapter itemAdapter, Object... others) {
                // The cast requires every item the adapter can click to be a CityDisplayItem.
                CityDisplayItem cityModel = (CityDisplayItem) item;
                if (cityModel.getCity().getParentId() == 0){
                    // The tapped item is stored as tag "model" and the whole list is redrawn, so
                    // CityViewHolder paints this row in the accent color and every other row
                    // black.
                    adapter.setTag("model", item);
                    adapter.notifyDataSetChanged();
                    openSecondFloor(cityModel);
                }else {
                    onCitySelected(cityModel);
                }
            }

            @Override
            public void onLongClick(View v, BaseDisplayItem item, MultiStyleAdapter adapter, Object... others) {

            }
        });
        RecyclerView recyclerView = mHelper.getView(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The repository takes the adapter so it can fill it with the city items.
        mRepository = new CityRepository(adapter, 0);
        SideBar sideBar = mHelper.getView(R.id.sidebar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                mHelper.setText(R.id.tip, s)
                        .setVisible(true, R.id.tip);
                // A negative index means the letter has no group, so the list stays where it is.
                int position = mRepository.getKeyIndex(s);
                if ( position >=0){
                    //字母A直接回到列表顶部
                    if (s.equals("A")){
                        position = 0;
                    }
                    // An offset of 0 puts the group's first row at the very top of the list
                    // instead of only scrolling it into view.
                    mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onNoChooseLetter() {
                // Called when the finger leaves the bar; it hides the letter tip again.
                mHelper.setVisible(false, R.id.tip);
            }
        });
    }

    private void openSecondFloor(CityDisplayItem cityModel) {
        int cityId = cityModel.getCity().getId();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_from_left);
        // The fragment is added over the list rather than replacing it, and it gets the tapped
        // city's id.
        CitySecondSelectFragment fragment = CitySecondSelectFragment.Companion.newInstance(cityId);
        transaction.add(R.id.container, fragment).show(fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_city_select;
    }

    void onCitySelected(CityDisplayItem cityModel) {
        String cityName;
        int cityId;
        //如果是全国 定位id为0
        if (cityModel.getCity().getId() == 0) {
            cityName = "全国";
            cityId = 0;
        } else {
            cityId = cityModel.getCity().getId();
            // For a nonzero id, the name comes from CityManager's record for that id rather than
            // from the tapped item.
            City city = CityManager.instance().getCityById(cityId);
            cityName = city.getName();
        }
        Intent intent = new Intent();
        intent.putExtra("name", cityName);
        intent.putExtra("id", cityId);
        // The result has to be set before finish() so that it reaches the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // handleBackPress gets the first chance; only when it returns false does the picker close
        // as cancelled.
        if (!BackHandlerHelper.handleBackPress(this)) {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

}
