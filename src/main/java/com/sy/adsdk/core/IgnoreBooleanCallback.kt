/*
 * A Boolean callback that discards the value it receives.
 */
package com.sy.adsdk.core

internal object IgnoreBooleanCallback : (Boolean)->Unit {
    override fun invoke(p1: Boolean) {}
}
