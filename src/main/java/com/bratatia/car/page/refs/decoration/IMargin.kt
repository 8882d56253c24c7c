/*
 * Implementers supply left and right; top and bottom default to zero.
 */
package com.bratatia.car.page.refs.decoration

interface IMargin {
    val left: Int

    val right: Int

    val top: Int
        get() = 0

    val bottom: Int
        get() = 0
}
