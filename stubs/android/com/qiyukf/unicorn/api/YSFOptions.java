// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.YSFOptions (not served): the init options.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public OnBotEventListener onBotEventListener;
    public UICustomization uiCustomization;
}
