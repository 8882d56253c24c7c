package com.bratatia.car.model;

import com.bratatia.car.helper.FunctorHelper;

/**
 * An F-code (a code that lets the user buy a goods) of the user.
 */
public class FCodeModel {
    public static final int STATE_UNUSED = 0;
    public static final int STATE_USED = 1;
    public static final int STATE_EXPIRED = 2;

    private int fcode_id;
    private int goods_id;
    private long expire_time;// seconds
    private int fcode_state;
    private String tip;

    public int fcode_id() {
        return fcode_id;
    }

    public int goods_id() {
        return goods_id;
    }

    public String expiredTime() {
        return "有效期至" + FunctorHelper.realTimeShortDot(expire_time);
    }

    public String getStateType() {
        switch (fcode_state) {
            case STATE_USED:
                return "已使用";
            case STATE_EXPIRED:
                return "已过期";
            default:
                return "未使用";
        }
    }

    /**
     * Used and expired codes show the state in the selected (greyed) style.
     */
    public boolean stateSel() {
        return fcode_state != STATE_UNUSED;
    }

    public String getTip() {
        return tip;
    }
}
