// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.SavePowerConfig (not served); the app sets no field.
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
