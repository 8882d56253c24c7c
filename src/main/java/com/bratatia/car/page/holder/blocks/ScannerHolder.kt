/*
 * Visitor cell that parses the item's content string as a visitor id and looks the visitor up in
 * the adapter repository's block metadata. It shows the avatar, the nickname, and a line with the
 * click count and last visit time.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.base.base.ViewHolderWithHelper
import com.bratatia.car.R
import com.bratatia.car.helper.DateUtil
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.page.block.BlockAdapter
import com.prilevel.annotation.Holder
import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiStyleHolder

@Holder
class ScannerHolder(itemView: View): ViewHolderWithHelper<DisplayItem>(itemView) {
	override fun getLayoutId(): Int {
		return R.layout.holder_scanner
	}

	override fun clearView() {
	}

	override fun renderView(adapter: MultiStyleAdapter<*>?, t: DisplayItem?, playLoad: MutableList<Any>?, listener: MultiStyleHolder.OnActionListener<DisplayItem>?) {
        // A null item, null content or non-numeric string ends rendering quietly, as does an
        // unknown visitor on the next line. The views then keep whatever they showed before.
        val vistor_id = t?.contentItem?.showData()?.toIntOrNull() ?: return
		val visistor = (adapter as BlockAdapter).repository.blockMeta.visistor(vistor_id) ?: return
		mHelper.run {
			setImage(R.id.avatar, visistor.avatar(), 0.5f)
			setText(R.id.name, visistor.nickname())
			setText(R.id.tip, "浏览店铺${visistor.clicks()}次  ${DateUtil.getTimeStamp(visistor.last_time())}来过")
		}
	}
}
