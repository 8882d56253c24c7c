package com.bratatia.car.model;

import android.text.TextUtils;

/**
 * What the user types on the certification upload page.
 */
public class UploadCertificateModel {
    private String name;
    private String aliAccount;
    private String phone;
    private String code;

    public String name() {
        return name;
    }

    public String aliAccount() {
        return aliAccount;
    }

    public void setAliAccount(String aliAccount) {
        this.aliAccount = aliAccount;
    }

    public String phone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String code() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The Alipay account, the phone and the SMS code are all filled in.
     */
    public boolean canCommit() {
        return !TextUtils.isEmpty(aliAccount) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code);
    }
}
