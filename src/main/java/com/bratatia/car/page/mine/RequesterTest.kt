/*
 * Sends one request at a time through Requestor.Store and reports the reply as a toast. The
 * instance registers itself on the event bus as soon as it is built, so onDestroy must be called
 * to unregister it. run starts the index request only when no call is pending. Each of the three
 * handlers acts only on a reply that matches mCall, then clears mCall, which lets the next run go
 * ahead.
 */
package com.bratatia.car.page.mine

import com.bratatia.base.exts.ToastEx
import com.bratatia.base.util.EventBusUtil
import com.bratatia.car.business.Requestor
import com.bratatia.car.model.Goods
import com.bratatia.car.retype.RetTypes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

internal class RequesterTest {

    /**
     * The request still awaiting a reply; null means nothing is pending, and the handlers check
     * replies against it.
     */
    private var mCall: Call<String>? = null

    init {
        EventBusUtil.register(this)
    }

    fun run() {
        // While a request is outstanding, a second run returns without sending anything.
        if (mCall != null) {
            return
        }
        index()
    }

    private fun index() {
        mCall = Requestor.Store.index()
    }

    private fun myCars() {
        val ids = ArrayList<Int>()
        ids.add(3172)
        ids.add(3164)
        ids.add(3156)
        ids.add(3175)
        mCall = Requestor.Store.cars(1, ids)
    }

    private fun confirm() {
        val ids = ArrayList<Goods.MatchGoods>()
        ids.add(Goods.MatchGoods(3172, 929, false))
        ids.add(Goods.MatchGoods(3164, 2274, false))
        ids.add(Goods.MatchGoods(3156, 2605, false))
        ids.add(Goods.MatchGoods(3175, 3311, false))

        ids.add(Goods.MatchGoods(3139, 3323, false))
        mCall = Requestor.Store.confirm(ids)
    }

    //*****************************************
    //**
    //**         private load car result
    //**
    //*****************************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.BlockMeta) {
        // Replies for which needHandle(mCall) is false are ignored here; clearing mCall afterwards
        // marks the request as finished.
        if (ret.needHandle(mCall)) {
            mCall = null
            ToastEx.show("有数据!")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RetEmpty) {
        if (ret.needHandle(mCall)) {
            mCall = null
            ToastEx.show("发布成功!")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Error) {
        if (ret.needHandle(mCall)) {
            mCall = null
            ToastEx.show(ret.errorMsg)
        }
    }

    //*****************************************
    //**
    //**              life  time
    //**
    //*****************************************
    fun onDestroy() {
        EventBusUtil.unregister(this)
    }
}
