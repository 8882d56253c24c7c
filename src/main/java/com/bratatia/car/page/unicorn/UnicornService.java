/*
 * Opens the Qiyu customer-service chat screen, optionally with a product or order card attached.
 * Each public entry point builds an optional ProductDetail and hands it to Open. Open wraps it in
 * a ConsultSource with the host URL, a fixed title and session lifecycle options, then launches
 * the chat from the application instance.
 */
package com.bratatia.car.page.unicorn;

import android.content.Context;

import com.bratatia.base.util.StringUtilKt;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.PriceUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.net.URLDecoder;

public class UnicornService
{
    private static void Open(ProductDetail product)
    {
        // The host URL is the source URI and "就有车主页" is the title; getMessage(null) turns the
        // third argument into an empty string.
        ConsultSource source = new ConsultSource(Macro.host_url(), getMessage("就有车主页"), getMessage(null));
        source.sessionLifeCycleOptions = lifeCycleOptions();

        source.productDetail = product;
        Unicorn.openServiceActivity(AppApplication.getInstance(), "在线客服", source);
    }

    public static void OpenForNormal(Context context)
    {
        // A null product means the chat opens without a product card.
        Open(null);
    }

    public static void OpenForGoodsDetail(Context context, int goods_id, String title, String picture, String desc, String note)
    {
        ProductDetail product = null;
        try {
            String url = Macro.host_url() + "/shop/index.php?act=goods&op=index&goods_id=" + goods_id;
            ProductDetail.Builder builder = new ProductDetail.Builder();
            product = builder.setTitle(StringUtilKt.stringOrEmpty(title))
                            .setPicture(StringUtilKt.stringOrEmpty(picture))
                            .setDesc(URLDecoder.decode(StringUtilKt.stringOrEmpty(desc), "UTF-8"))
                            .setNote(StringUtilKt.stringOrEmpty(note))
                            .setUrl(StringUtilKt.stringOrEmpty(url))
                        .create();
        }
        catch (Exception e){
        }
        // Also reached when building threw: product is then still null, and the chat opens without
        // a card.
        Open(product);
    }

    public static void OpenForOrderDetail(Context context, String order_sn, double goods_amount, double payment_amount, String picture)
    {
        ProductDetail product = null;
        try {
            ProductDetail.Builder builder = new ProductDetail.Builder();
            // goods_amount is joined as a raw double, so 10 shows as "￥10.0", while the paid
            // amount is formatted by PriceUtil; this card sets no URL.
            product = builder.setTitle("订单信息-金额：￥" + goods_amount)
                        .setPicture(picture)
                        .setDesc("订单号：" + order_sn)
                        .setNote("实际付款金额：" + PriceUtil.getPricePreFix(payment_amount))
                    .create();
        }
        catch (Exception e){
        }
        Open(product);
    }

    /**
     * The user may close the session and leave the waiting queue; leaving the queue shows the
     * "会话结束" prompt.
     */
    private static SessionLifeCycleOptions lifeCycleOptions() {
        return new SessionLifeCycleOptions()
                .setCanCloseSession(true)  // 是否允许关闭会话
                .setCanQuitQueue(true)  // 是否允许退出排队队列
                .setQuitQueuePrompt("会话结束"); //退出排队时的提示语
    }

    /**
     * Maps null to "" and passes any other string through unchanged.
     */
    private static String getMessage(String msg) {
        return msg == null ? "" : msg;
    }
}
