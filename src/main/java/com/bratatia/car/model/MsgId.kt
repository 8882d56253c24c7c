package com.bratatia.car.model

import com.bratatia.base.help.AndroidKit

private const val KEY_LAST_MSG_ID = "last_msg_id"

/**
 * Id of the last message the user was told about (0 = none); sent with the user info request.
 */
fun getLastMsgId(): Int = AndroidKit.getIntPreference(KEY_LAST_MSG_ID, 0)

fun Int.saveLastMsgId() {
    AndroidKit.setPreference(KEY_LAST_MSG_ID, this)
}
