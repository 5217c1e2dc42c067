/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package com.sy.adsdk.core

object NoOpBooleanCallback : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {}
}
