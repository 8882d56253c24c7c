/*
 * Shows a payment tip. renderView is empty, so the tip changes only when a caller invokes initView
 * with a deadline.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.model.DisplayItem;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class PayErrorHolder extends ViewHolderWithHelper<DisplayItem> {
    public PayErrorHolder(View itemView) {
        super(itemView);
    }

    /**
     * Before the deadline it shows the remaining time followed by "closes automatically"; after
     * it, a prompt to finish paying soon.
     */
    public void initView(long end) {
        String tip;
        if (DateUtil.isExpire(end)) {
            tip = "请尽快完成支付...";
        } else {
            tip = DateUtil.getRemainTime(end) + "后自动关闭";
        }
        mHelper.setText(R.id.pay_tip_second, tip);

    }

    @Override
    public void clearView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_pay_error;
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem holderItem, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {

    }
}
