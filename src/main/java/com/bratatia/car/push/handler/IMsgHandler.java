package com.bratatia.car.push.handler;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Common contract each push handler implements to process one received message.
 */
public interface IMsgHandler {
    void handle(Context context, UMessage uMessage);
}
