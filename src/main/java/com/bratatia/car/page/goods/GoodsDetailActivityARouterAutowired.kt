/*
 * Copies the goodsId and cityId int extras from a GoodsDetailActivity's launch intent into its
 * fields. When an extra is absent, the field keeps its current value.
 */
package com.bratatia.car.page.goods

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `GoodsDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if target is any other type.
        val substitute = target as GoodsDetailActivity
        substitute.goodsId = substitute.intent.getIntExtra("goodsId", substitute.goodsId)
        substitute.cityId = substitute.intent.getIntExtra("cityId", substitute.cityId)
    }

}
