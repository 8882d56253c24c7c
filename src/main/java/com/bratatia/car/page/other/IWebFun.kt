/*
 * Declares the operations that a web page host provides: access to its context and activity; page
 * control such as refresh, finish and back handling; sharing; phone calls; starting and stopping
 * shake; opening the goods, bonus and main screens; and passing handler calls with callbacks.
 */
package com.bratatia.car.page.other

import android.content.Context
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.webview.CallBackFunction
import com.bratatia.car.model.ShareModel

interface IWebFun {

    fun context(): Context

    fun activity(): BaseActivity

    fun onResourceReady()

    fun refresh()

    fun finishPage()

    fun getLoginState()

    fun sharePage(shareModel: ShareModel)

    fun onBackPressed(): Boolean

    fun sendShakeReq(speed: String)

    fun callPhone(phone: String)

    fun setShareParams(can_share: Boolean, shareModel: ShareModel)

    fun onDestroy()

    fun openGoodsDetail(goods_id: Int, city_id: Int)

    fun openMain()

    fun setCallBack(callBack: CallBackFunction?)

    fun startShake()

    fun stopShake()

    fun callHandler(handlerName: String, data: String?, callBack: CallBackFunction?)

    fun openBonusDetail(url: String)
}
