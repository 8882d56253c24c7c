package com.bratatia.car.helper;

import java.math.BigDecimal;

/**
 * Prices in yuan. Two decimals at most, trailing zeros dropped: 12 -> "12", 12.5 -> "12.5",
 * 12.345 -> "12.35".
 */
public class PriceUtil {

    /** "¥12.5" */
    public static String getPricePreFix(double price) {
        return "¥" + getPriceStr(price);
    }

    /** "12.5", no currency sign. */
    public static String getPriceStr(double price) {
        BigDecimal value = new BigDecimal(Double.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP);
        String text = value.stripTrailingZeros().toPlainString();
        return "-0".equals(text) ? "0" : text;
    }

    /** "12.5元" */
    public static String getUnitPrice(double price) {
        return getPriceStr(price) + "元";
    }
}
