/*
 * Price breakdown inherited by order info: goods total, discounts, freight and pay figures, all
 * read-only except freight, which is protected so subclasses can write it. The show_ methods
 * report whether a discount has both an amount and a text.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.PriceUtil;

import java.util.List;

public class PriceModel {
    private double goods_amount;//商品总额（合计）（不含运费）
    private String full_desc;//满即达描述
    private double full_discount;//满即达优惠
    private String opgoods_desc;
    private double opgoods_discount;//满终端
    protected double freight;//总运费
    private double available_pred;//可用预存款(应款+运费-可用预存款-满即达优惠-满终端优惠=实际支付)(信息)
    private double shipping_fee;//混合物流费 0没有 (信息)
    private double pay_cash;//应支付费用（额）(信息)
    private List<BonusModel.BonusRatio> bonus_rates; // 红包获得比例
    private double pay_car_pred;
    private String discount_desc;

    public String goods_amount_title() {
        return Macro.MARKET_PRICE_ALL_TIP();
    }



    public double goods_amount() {
        return goods_amount;
    }

    public double available_pred() {
        return available_pred;
    }

    public String full_desc() {
        return full_desc;
    }

    public double full_discount() {
        return full_discount;
    }

    /**
     * Needs both a positive amount and a non-empty description; either one alone gives false.
     */
    public boolean show_full_discount() {
        return full_discount > 0 && !TextUtils.isEmpty(full_desc);
    }

    public String opgoods_desc() {
        return opgoods_desc;
    }

    public double opgoods_discount() {
        return opgoods_discount;
    }

    public boolean show_opgoods_discount() {
        return opgoods_discount > 0 && !TextUtils.isEmpty(opgoods_desc);
    }

    public double shipping_fee() {
        return shipping_fee;
    }

    /**
     * Any shipping_fee at or below 0 counts as free shipping; otherwise the fee is shown with its
     * price prefix inside the brackets.
     */
    public String shipping_tips() {
        return shipping_fee <= 0 ? "(免运费)" : "(含运费" + PriceUtil.getPricePreFix(shipping_fee) + ")";
    }

    public double freight() {
        return freight;
    }

    public double pay_cash() {
        return pay_cash;
    }

    // 用于条目直接显示的价格
    public double total_amount(boolean selected) {
        // goods_amount plus freight, minus both discounts, minus available_pred only when
        // selected. Goods 100, freight 10, pred 20, full 5 and opgoods 0 give 85 when selected and
        // 105 when not.
        return goods_amount + freight - (selected ? available_pred : 0) - full_discount - opgoods_discount;
    }

    //车购宝
    public double total_amount_cart() {
        return pay_car_pred;
    }

    public String discount_desc_cart() {
        return discount_desc;
    }

    public List<BonusModel.BonusRatio> bonus_rates() {
        return bonus_rates;
    }
}
