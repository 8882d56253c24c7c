/*
 * Declares a callback that passes an activity result along with the adapter and list item it
 * concerns.
 */
package com.bratatia.car.page.holder

import android.content.Intent

import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiViewModel

interface OnActivityResultCallBack<T: MultiViewModel> {
	fun onActivityResult(adapter: MultiStyleAdapter<T>, item: T, requestCode: Int, resultCode: Int, data: Intent?)
}
