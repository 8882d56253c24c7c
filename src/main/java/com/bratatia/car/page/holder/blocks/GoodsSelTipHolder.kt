/*
 * Tip cell that reads config_goods_selectable from AppConfiger, falling back to "5", and writes
 * the store's maximum goods count into the tip text.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.base.base.ViewHolderWithHelper
import com.bratatia.car.R
import com.bratatia.car.model.AppConfiger
import com.bratatia.car.model.DisplayItem
import com.prilevel.annotation.Holder
import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiStyleHolder

@Holder
class GoodsSelTipHolder(itemView: View): ViewHolderWithHelper<DisplayItem>(itemView) {
	override fun getLayoutId(): Int {
		return R.layout.holder_goods_sel_tip
	}

	override fun clearView() {
	}

	override fun renderView(adapter: MultiStyleAdapter<*>?, t: DisplayItem?, playLoad: MutableList<Any>?, listener: MultiStyleHolder.OnActionListener<DisplayItem>?) {
		// toInt throws NumberFormatException on a non-numeric config value. With the value 8, the
		// tip reads "*店铺最多展示8款车型". With 5, the tip view is left untouched.
		val config_goods_selectable = AppConfiger.get("config_goods_selectable", "5").toInt()
		if (config_goods_selectable!=5) {
			mHelper.setText(R.id.tip, "*店铺最多展示${config_goods_selectable}款车型")
		}
	}
}
