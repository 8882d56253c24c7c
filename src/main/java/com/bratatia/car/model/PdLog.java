/*
 * One balance log entry. add_time() returns the timestamp formatted by FunctorHelper, and sn()
 * turns null into "". positive() treats the amount as positive unless it contains a minus sign, so
 * a null or empty amount counts as positive.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

import com.bratatia.car.helper.FunctorHelper;

public class PdLog {
    private long add_time;
    private String av_amount;
    private String title;
    private String sn;

    public String add_time() {
        return FunctorHelper.realTimeLongPrecise(add_time);
    }

    public String title() {
        return title;
    }

    public String sn() {
        return TextUtils.isEmpty(sn) ? "" : sn;
    }

    public boolean positive() {
        return TextUtils.isEmpty(av_amount) || !av_amount.contains("-");
    }

}
