/*
 * Goods holder that reuses the base goods layout, shows the summary's payTipWithStages as its pay
 * tip, and adds no binding of its own on top of BaseGoodsHolder.
 */
package com.bratatia.car.page.order

import android.view.View
import com.bratatia.car.R
import com.bratatia.car.model.Goods
import com.bratatia.car.model.WrapperGoodsHolderData
import com.bratatia.car.page.holder.blocks.BaseGoodsHolder
import com.prilevel.annotation.Holder

@Holder
class PayGoods(itemView: View) : BaseGoodsHolder(itemView) {

    override fun getPayTip(summary: Goods.Summary): String {
        return summary.payTipWithStages
    }

    override fun initOther(wrapper: WrapperGoodsHolderData) {

    }

    override fun getLayoutId(): Int {
        return R.layout.holder_goods_base
    }
}
