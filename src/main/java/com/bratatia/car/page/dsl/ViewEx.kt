/*
 * Small builder helpers for creating views in code. Each one creates or configures a view, runs
 * the caller's init block on it and returns it, so calls can be chained or nested.
 */
package com.bratatia.car.page.dsl

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bratatia.car.page.widget.ItemDivider

const val matchParent = RelativeLayout.LayoutParams.MATCH_PARENT
const val wrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT

fun <T : View> ui(view: T, init: (T) -> Unit) {
    init(view)
}

/**
 * Replaces any existing layout params with fresh LinearLayout params of width by height, both
 * wrap-content by default; the init block only sees the base ViewGroup.LayoutParams type.
 */
fun <T : View> T.lparamsLL(width: Int = wrapContent, height: Int = wrapContent, init: ViewGroup.LayoutParams.() -> Unit = {}): T {
    val layoutParams = LinearLayout.LayoutParams(width, height)
    init(layoutParams)
    this.layoutParams = layoutParams
    return this
}

fun <T : View> T.lparamRL(width: Int = wrapContent, height: Int = wrapContent, init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
    val layoutParams = RelativeLayout.LayoutParams(width, height)
    init(layoutParams)
    this.layoutParams = layoutParams
    return this
}

fun RelativeLayout.LayoutParams.alignParentBottom() {
    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
}

/**
 * The divider uses the receiver's context and is added as a child only when the receiver is a
 * ViewGroup; on any other view it is returned unattached.
 */
fun View.itemDivider(init: ItemDivider.() -> Unit = {}): ItemDivider {
    val div = ItemDivider(context)
    init(div)
    if (this is ViewGroup) {
        addView(div)
    }
    return div
}

/**
 * Uses the same attach rule as itemDivider, so a receiver that is a plain View gets back a
 * detached spacer.
 */
fun View.space(init: View.() -> Unit = {}): View {
    val sp = View(context)
    init(sp)
    if (this is ViewGroup) {
        addView(sp)
    }
    return sp
}
