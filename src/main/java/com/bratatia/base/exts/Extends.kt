package com.bratatia.base.exts

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup

/** Runs [block] when the receiver is true; returns the receiver so ifFalse can follow. */
inline fun Boolean.ifTrue(block: () -> Unit): Boolean {
    if (this) block()
    return this
}

/** Runs [block] when the receiver is false; returns the receiver. */
inline fun Boolean.ifFalse(block: () -> Unit): Boolean {
    if (!this) block()
    return this
}

/** Runs [block] with the receiver when it is not null; returns the receiver so ifNull can follow. */
inline fun <T> T?.ifNotNull(block: (T) -> Unit): T? {
    if (this != null) block(this)
    return this
}

/** Runs [block] when the receiver is null; returns the receiver. */
inline fun <T> T?.ifNull(block: () -> Unit): T? {
    if (this == null) block()
    return this
}

/** Runs [block] when the collection is empty; returns the receiver. */
inline fun <T> Collection<T>.ifEmpty(block: () -> Unit): Collection<T> {
    if (this.isEmpty()) block()
    return this
}

/** Runs [block] on the collection when it has elements; returns the receiver. */
inline fun <T> Collection<T>.ifNotEmpty(block: Collection<T>.() -> Unit): Collection<T> {
    if (this.isNotEmpty()) this.block()
    return this
}

fun Context.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun View.dp2px(dp: Float): Int = context.dp2px(dp)

fun Context.getColorEx(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getDrawableEx(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * Sets the selected state on the view and, for a ViewGroup, on every descendant. Unlike
 * View.setSelected it reaches the children even when the group's own state does not change.
 */
fun View.setSelectedEx(selected: Boolean) {
    isSelected = selected
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i).setSelectedEx(selected)
        }
    }
}

/** The system status bar height in px, or 0 when the system defines none. */
fun Context.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
