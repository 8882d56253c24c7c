package com.bratatia.car.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A bus event inside the app, named by a ProtocolType constant and carrying string parameters
 * (e.g. the WeChat login result: err_code, err_msg, wx_code).
 */
public class InnerPoster {
    private int protocolType;
    private HashMap<String, String> params;

    public InnerPoster(int protocolType, HashMap<String, String> params) {
        this.protocolType = protocolType;
        this.params = params;
    }

    public int protocolType() {
        return protocolType;
    }

    public Map<String, String> params() {
        return params;
    }
}
