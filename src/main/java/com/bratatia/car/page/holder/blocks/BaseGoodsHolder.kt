/*
 * Base for list cells that each show one goods summary. renderView parses the item's content
 * string as a goods id and looks up the summary in the adapter repository's block metadata. It
 * then fills the shared views through initNormal and registers a click on view id 0 that forwards
 * to the listener. Finally it hands the id, summary, item, repository, adapter and listener to the
 * subclass's initOther.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.base.base.ViewHolderWithHelper
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.model.Goods
import com.bratatia.car.model.WrapperGoodsHolderData
import com.bratatia.car.page.block.BlockAdapter
import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiStyleHolder

abstract class BaseGoodsHolder(itemView: View): ViewHolderWithHelper<DisplayItem>(itemView) {

	/**
	 * Holds the last image url loaded into the logo view, so rebinding with the same url skips
	 * reloading it. The value persists across bindings of this holder.
	 */
	private var logo: String? = null

	override fun renderView(adapter: MultiStyleAdapter<*>?, t: DisplayItem?, playLoad: MutableList<Any>?, listener: MultiStyleHolder.OnActionListener<DisplayItem>?) {
		val blockAdapter = adapter as BlockAdapter
		val repository = blockAdapter.repository
		val blockMeta = repository.blockMeta
		val contentItem = t!!.getContentItem()
		val goods_id: Int
		// valueOf throws on a non-numeric string such as "abc". renderView then returns without
		// touching any view or click.
		try {
			goods_id = Integer.valueOf(contentItem.showData())
		} catch (ex: Exception) {
			Macro.debugMode(object : Macro.OnDebugListener {
				override fun debug() {
					ToastEx.show("GoodsHolderEx中goods_id转换异常:" + contentItem.showData())
				}
			})
			return
		}
		val summary = blockMeta.summary(goods_id)
		// A missing summary likewise returns before any view, click or initOther runs, so the cell
		// keeps what it last showed.
		if (summary == null) {
			Macro.debugMode(object : Macro.OnDebugListener {
				override fun debug() {
					ToastEx.show("GoodsHolderEx中summary没找到:" + contentItem.showData())
				}
			})
			return
		}

		initNormal(summary)

		mHelper.setClick(0, object : View.OnClickListener {
			override fun onClick(v: View) {
				listener?.onClick(v, t, blockAdapter, contentItem)
			}
		})

		initOther(WrapperGoodsHolderData(goods_id, summary, t, repository, blockAdapter, listener))
	}

	override fun clearView() {}

	abstract fun initOther(wrapper: WrapperGoodsHolderData)

	open fun initNormal(summary: Goods.Summary) {
		val helper = mHelper
		val image_url = summary.image_url()
		if (image_url != logo) {
			helper.setImage(R.id.logo, summary.image_url(), (1.0f/24.0f)) //图片尺寸比例 1/24
			logo = image_url
		}
		helper.setText(R.id.name, summary.name())
		helper.setText(R.id.brand, summary.brand_name())
		helper.setText(R.id.price_stand, "指导价 : " + summary.goods_marketprice)
		helper.setText(R.id.pay_tip, getPayTip(summary))

	}

	protected open fun getPayTip(summary: Goods.Summary): String? {
		return summary.getPayTip()
	}
}
