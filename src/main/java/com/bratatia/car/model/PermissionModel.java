/*
 * Stores one permission outcome tagged with a hash code and a type, so a receiver can check
 * whether the outcome is its own.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

public class PermissionModel {

    private int hash_code;
    private boolean granted;
    private String permission_type;

    public boolean granted() {
        return granted;
    }

    public PermissionModel(int hashCode,boolean granted,String type) {
        this.hash_code = hashCode;
        this.granted = granted;
        this.permission_type = type;
    }

    /**
     * Matches only when the hash codes are equal and both types are non-empty and equal; an empty
     * type on either side never matches.
     */
    public boolean needHandle(int hashCode, String type) {
        return hash_code == hashCode && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(permission_type) && permission_type.equals(type);
    }
}
