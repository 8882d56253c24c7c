// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.UICustomization (not served).
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String rightAvatar;
}
