package com.bratatia.base.exts

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

/**
 * Two-argument twin of Context.getColorEx (Extends.kt). It lives in its own file because both
 * have the same JVM signature.
 */
fun getColorEx(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
