/*
 * Dialog button listener that dismisses whichever dialog it is attached to.
 */
package com.bratatia.car.page.other

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
