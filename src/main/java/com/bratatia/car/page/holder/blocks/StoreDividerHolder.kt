/*
 * Divider cell that writes the item's content string into its title view.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.base.base.ViewHolderWithHelper
import com.bratatia.car.R
import com.bratatia.car.model.DisplayItem
import com.prilevel.annotation.Holder
import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiStyleHolder

@Holder
class StoreDividerHolder(itemView: View): ViewHolderWithHelper<DisplayItem>(itemView) {
	override fun getLayoutId(): Int {
		return R.layout.holder_store_divider
	}

	override fun clearView() {
	}

	override fun renderView(adapter: MultiStyleAdapter<*>?, t: DisplayItem?, playLoad: MutableList<Any>?, listener: MultiStyleHolder.OnActionListener<DisplayItem>?) {
		// A null item returns early, leaving the title as it was, since clearView resets nothing.
		t?: return
		mHelper.setText(R.id.title, t.getContentItem().showData())
	}
}
