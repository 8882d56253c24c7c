package com.bratatia.car.model

import com.bratatia.base.util.EventBusUtil
import com.bratatia.car.business.Requestor
import com.bratatia.car.retype.RetTypes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * The app config from the server (tips, limits, example pictures). call() asks for it at the
 * start; until the answer is in, and for keys it lacks, get gives the caller's default.
 */
object AppConfiger {
    private var mConfig: AppConfigModel? = null
    private var mCall: Call<String>? = null

    fun call() {
        EventBusUtil.register(this)
        mCall = Requestor.system.app_config()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.System.AppConfig) {
        if (ret.needHandle(mCall)) {
            mCall = null
            mConfig = ret.config()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        if (error.needHandle(mCall)) {
            mCall = null
        }
    }

    fun get(key: String, def: String): String {
        return mConfig?.get(key) ?: def
    }
}
