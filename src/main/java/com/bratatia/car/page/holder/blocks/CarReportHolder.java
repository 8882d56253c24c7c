/*
 * Binds a fixed car-report row. Its only behaviour is a click on the report view that opens
 * CarReportActivity with the holder's context, and the item, payloads and callback are not used.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.other.CarReportActivity;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class CarReportHolder extends ViewHolderWithHelper<DisplayItem> {

    public CarReportHolder(View itemView) {
        super(itemView);
    }

    @Override public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {

        // The click skips the adapter callback and opens the activity directly.
        mHelper.setClick(R.id.report, view -> CarReportActivity.Companion.open(getContext()));
    }

    @Override public void clearView() {
    }

    @Override public int getLayoutId() { return R.layout.holder_car_report;}

}
