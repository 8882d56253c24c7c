// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.YSFUserInfo (not served): the signed-in user
// handed to customer service (data is a JSON array of key/value entries).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
