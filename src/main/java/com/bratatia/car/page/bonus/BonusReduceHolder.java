/*
 * Renders one BonusModel.BonusRatio row, showing its rate as a percentage and its total as a
 * negative price.
 */
package com.bratatia.car.page.bonus;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.model.BonusModel;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class BonusReduceHolder extends ViewHolderWithHelper<BonusModel.BonusRatio> {

    public BonusReduceHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        // Both text views are emptied so that a recycled row does not show the previous item's
        // values.
        mHelper.clearText(R.id.tv_bonus_ratio, R.id.tv_bonus_reduce);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,
                           BonusModel.BonusRatio item,
                           final List<Object> payloads,
                           MultiStyleHolder.OnActionListener<BonusModel.BonusRatio> listener) {
        // The rate is shown with a percent sign appended, so a rate of 5 shows as "5%".
        mHelper.setText(R.id.tv_bonus_ratio, item.rate() + "%");
        // The reduction is built from a minus sign, the blank from addBlank(1), and then the total
        // formatted by PriceUtil.getUnitPrice.
        mHelper.setText(R.id.tv_bonus_reduce,
                "-" + FunctorHelper.addBlank(1) + PriceUtil.getUnitPrice(item.total()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_bonus_reduce;
    }

}
