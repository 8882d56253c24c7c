/*
 * Opens a goods detail web page. open routes to "/goods/goods" with goodsId and cityId as int
 * extras, and url builds the page address from those two fields.
 */
package com.bratatia.car.page.goods

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bratatia.car.helper.Macro
import com.bratatia.car.page.other.WebActivity

@Route(path = "/goods/goods")
class GoodsDetailActivity : WebActivity() {
	/**
	 * Both fields stay 0 unless injection finds an extra with the same key.
	 */
	@JvmField @Autowired var goodsId = 0
	@JvmField @Autowired var cityId = 0

	companion object {
		fun open(goodsId: Int, cityId: Int) {
			ARouter.getInstance().build("/goods/goods")
					.withInt("goodsId", goodsId)
					.withInt("cityId", cityId)
					.navigation()
		}
	}

	override fun url(): String {
		return Macro.URL_GOODS_DETAIL(goodsId, cityId)
	}
}
