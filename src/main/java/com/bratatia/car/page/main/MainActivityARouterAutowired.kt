/*
 * Fills MainActivity's routed field when ARouter injects it. pageIndex takes the intent's "index"
 * int extra and keeps its current value when the extra is missing. The serialization service is
 * looked up on every inject call.
 */
package com.bratatia.car.page.main

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

@Suppress(
    "UNCHECKED_CAST",
    "SENSELESS_COMPARISON",
    "UNUSED_VARIABLE",
    "UNUSED",
    "RedundantModalityModifier"
)
class `MainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        val t = `object` as MainActivity
        t.pageIndex = t.intent.getIntExtra("index", t.pageIndex)
    }
}
