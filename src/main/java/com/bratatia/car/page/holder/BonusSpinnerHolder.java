/*
 * Renders one selectable bonus ratio, shown as the rate with a percent sign plus a formatted
 * total, and forwards taps on the row to the adapter's action listener.
 */
package com.bratatia.car.page.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.model.BonusModel;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class BonusSpinnerHolder extends ViewHolderWithHelper<BonusModel.BonusRatio> {
    public BonusSpinnerHolder(View itemView) {
        super(itemView);
    }

    /**
     * Holds the same two ids renderView writes, so clearView blanks exactly those when the holder
     * is recycled.
     */
    private int[] viewIds = new int[]{R.id.bonus_ratio, R.id.bonus_amount};

    @Override
    public void clearView() {
        mHelper.clearText(viewIds);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_bonus_spinner;
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, BonusModel.BonusRatio data, List<Object> payloads, MultiStyleHolder.OnActionListener<BonusModel.BonusRatio> listener) {
        mHelper.setText(R.id.bonus_ratio, data.rate() + "%");
        mHelper.setText(R.id.bonus_amount, PriceUtil.getPricePreFix(data.total()));
        // Passes the view, the bound ratio and the adapter so the listener can tell which ratio
        // was picked. listener must be non-null by the time the row is tapped.
        mHelper.setContentClick(v -> listener.onClick(v, data, adapter));
    }

}
