/*
 * Goods cell with a hide/show toggle that appears only in "state_edit". Whether the repository's
 * state set contains the item decides how the cell is drawn. Tapping the toggle sends the action
 * "goods_hide" with the goods id.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.car.R
import com.bratatia.car.model.WrapperGoodsHolderData
import com.bratatia.car.page.store.StoreRepository
import com.prilevel.annotation.Holder

@Holder
class GoodsHideableHolder(itemView: View): BaseGoodsHolder(itemView) {
	override fun getLayoutId(): Int {
		return R.layout.holder_goods_hideable
	}

	override fun initOther(wrapper: WrapperGoodsHolderData) {
		val repository = wrapper.repository
		val displayItem = wrapper.displayItem
		val state = (repository as StoreRepository).state

		state(state=="state_edit", repository.containsState(displayItem))

		mHelper.setClick(R.id.hide_container, object : View.OnClickListener {
			override fun onClick(v: View) {
				wrapper.listener?.onClick(v, wrapper.displayItem, wrapper.adapter, "goods_hide", wrapper.goods_id)
			}
		})


	}

	/**
	 * visible controls only the toggle and its label. The mask dims the cell to 0.5 alpha whenever
	 * hide is true, even outside edit mode. When hide is true, the label reads "隐藏" and the eye is
	 * unselected.
	 */
	private fun state(visible: Boolean, hide: Boolean) {
		mHelper.setVisible(visible, R.id.hide_container)
		if (visible) {
			mHelper.setText(R.id.hide, if(hide) "隐藏" else "显示")
			mHelper.setSelect(!hide, R.id.eye)
		}
		mHelper.setAlpha(if(hide) 0.5f else 0.0f, R.id.mask)
	}
}
