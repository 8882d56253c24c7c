/*
 * Maps null to the empty string; other values pass unchanged.
 */
package com.bratatia.base.util

fun stringOrEmpty(s: String?): String = s ?: ""
