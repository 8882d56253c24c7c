package com.bratatia.car.business;

/**
 * Names of the app's inner events (InnerPoster.protocolType()).
 */
public class ProtocolType {
    /**
     * The WeChat login result from WXEntryActivity: err_code, err_msg, wx_code.
     */
    public static final int UI_WXLOGINRESULT = 1;
}
