/*
 * Default goods cell that adds the summary's store mark image to the tag view.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.car.R
import com.bratatia.car.model.WrapperGoodsHolderData
import com.prilevel.annotation.Holder

@Holder
open class GoodsHolderEX(itemView: View): BaseGoodsHolder(itemView) {
	override fun getLayoutId(): Int {
		return R.layout.holder_goods
	}

	/**
	 * Clearing tag before reuse keeps a previous item's mark from showing when the new summary has
	 * none.
	 */
	override fun clearView() {
		super.clearView()
		mHelper.clearImage(R.id.tag)
	}

	override fun initOther(wrapper: WrapperGoodsHolderData) {
		val store_mark = wrapper.summary.store_mark()
		if (store_mark!=null) {
			mHelper.setImage(R.id.tag, store_mark)
		}
	}
}
