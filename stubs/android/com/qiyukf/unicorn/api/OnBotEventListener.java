// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.OnBotEventListener (not served): the chat bot's
// link clicks; true when the listener opened the link itself.
package com.qiyukf.unicorn.api;

import android.content.Context;

public abstract class OnBotEventListener {
    public boolean onUrlClick(Context context, String url) {
        return false;
    }
}
