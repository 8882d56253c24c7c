/*
 * Goods cell with a delete button that is visible only while the StoreRepository state is
 * "state_edit". Tapping it sends the action "goods_del" with the display item as payload.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.car.R
import com.bratatia.car.model.WrapperGoodsHolderData
import com.bratatia.car.page.store.StoreRepository
import com.prilevel.annotation.Holder

@Holder
class GoodsDelableHolder(itemView: View): BaseGoodsHolder(itemView) {
	override fun getLayoutId(): Int {
		return R.layout.holder_goods_delable
	}

	override fun initOther(wrapper: WrapperGoodsHolderData) {
		val repository = wrapper.repository
		// The cast throws unless the adapter's repository is a StoreRepository.
		val state = (repository as StoreRepository).state
		mHelper.setVisible(state=="state_edit", R.id.delete)
		mHelper.setClick(R.id.delete, object : View.OnClickListener {
			override fun onClick(v: View) {
				wrapper.listener?.onClick(v, wrapper.displayItem, wrapper.adapter, "goods_del", wrapper.displayItem)
			}
		})
	}
}
