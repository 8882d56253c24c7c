/*
 * Dispatches a URL coming from web content to a native action or to the app router. A URL that
 * carries an op query parameter is parsed, and the op value picks dialing, a map search or the
 * goods-detail service, each reading its own query parameters. Any other URL goes to
 * FunctorHelper.OpenByRouter. Exceptions thrown anywhere along this path are caught in
 * operateSchema, and their message is handed to a toast inside Macro.debugMode's listener.
 */
package com.bratatia.car.schema

import android.content.Intent
import android.net.Uri
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.helper.Macro
import com.bratatia.car.page.other.IWebFun
import com.bratatia.car.page.unicorn.UnicornService

object Schema {

    fun operateSchema(url: String, webFun: IWebFun) {
        try {
            if (Regex("[?&]op=").containsMatchIn(url)) {
                operateAction(url, webFun)
                return
            }
            FunctorHelper.OpenByRouter(url)
        } catch (e: Exception) {
            Macro.debugMode(Macro.OnDebugListener {
                ToastEx.show(e.message)
            })
        }
    }

    private fun operateAction(schema: String, webFun: IWebFun) {
        val url = Uri.parse(schema)
        val op = url.getQueryParameter("op")
        if (op != null) {
            // An unrecognised op value does nothing, and the URL is not passed to the router
            // either.
            when (op) {
                "open_phone" -> openPhone(url, webFun)
                "open_map" -> openMap(url, webFun)
                "goods_detail_service" -> openGoodsDetailService(url, webFun)
            }
        }
    }

    private fun openGoodsDetailService(url: Uri, webFun: IWebFun) {
        val goodsName = url.getQueryParameter("name")
        val id = url.getQueryParameter("goodsId")
        val goodsImg = url.getQueryParameter("picture")
        val desc = url.getQueryParameter("desc")
        val note = url.getQueryParameter("note")
        // A missing or non-numeric goodsId makes toInt throw, and operateSchema's catch handles
        // it.
        UnicornService.OpenForGoodsDetail(
                webFun.context(),
                id.toInt(),
                goodsName,
                goodsImg,
                desc,
                note)
    }

    private fun openMap(url: Uri, webFun: IWebFun) {
        val address = url.getQueryParameter("address")
        // The coordinates 0,0 with a q parameter ask the map app to search for the address text.
        // '%', '#' and '&' are escaped, so they stay part of the address and do not end the query.
        val query = address?.replace("%", "%25")?.replace("#", "%23")?.replace("&", "%26")
        val geoUri = Uri.parse("geo:0,0?q=${query}")
        val intent = Intent(Intent.ACTION_VIEW, geoUri)
        // If no installed app handles geo URIs, startActivity throws, and operateSchema catches
        // it.
        webFun.context().startActivity(intent)
    }

    private fun openPhone(url: Uri, webFun: IWebFun) {
        val phone = url.getQueryParameter("mobile")
        webFun.callPhone(phone)
    }
}
