package com.bratatia.base.exts

import android.util.Log

/** Debug log; a null message is logged as "null". */
fun log(tag: String?, msg: String?) {
    Log.d(tag, msg.toString())
}
