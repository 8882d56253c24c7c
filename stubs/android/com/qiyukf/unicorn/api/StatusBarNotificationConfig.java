// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.StatusBarNotificationConfig (not served).
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
}
