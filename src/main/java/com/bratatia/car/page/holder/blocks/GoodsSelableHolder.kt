/*
 * Goods cell with a checkbox that is checked when the repository's state set contains this item. A
 * tap sends the action "goods_select" with the goods id.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View
import android.widget.CheckBox

import com.bratatia.car.R
import com.bratatia.car.model.WrapperGoodsHolderData
import com.prilevel.annotation.Holder

@Holder
class GoodsSelableHolder(itemView: View): BaseGoodsHolder(itemView) {
	override fun getLayoutId(): Int {
		return R.layout.holder_goods_selable
	}

	override fun initOther(wrapper: WrapperGoodsHolderData) {
		val check = mHelper.getView(R.id.check) as CheckBox
		val repository = wrapper.repository
		val displayItem = wrapper.displayItem
		// The box toggles itself on tap, so it shows that new state until the next bind reads the
		// repository again.
		check.isChecked = repository.containsState(displayItem)
		check.setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View?) {
				wrapper.listener?.onClick(v, wrapper.displayItem, wrapper.adapter, "goods_select", wrapper.goods_id)
			}
		})
	}
}
