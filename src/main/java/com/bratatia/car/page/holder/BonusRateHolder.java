/*
 * Renders one bonus ratio row: the rate as a plain number and the total formatted by
 * PriceUtil.getPricePreFix.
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
public class BonusRateHolder extends ViewHolderWithHelper<BonusModel.BonusRatio> {
    public BonusRateHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {

    }

    @Override
    public void renderView(MultiStyleAdapter adapter, BonusModel.BonusRatio data, List<Object> payloads, MultiStyleHolder.OnActionListener<BonusModel.BonusRatio> listener) {
        // The rate has no percent sign here, unlike in BonusSpinnerHolder.
        mHelper.setText(R.id.bonus_ratio, String.valueOf(data.rate()));
        mHelper.setText(R.id.bonus_amount, PriceUtil.getPricePreFix(data.total()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_bonus_rate;
    }

}
