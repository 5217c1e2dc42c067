/*
 * Passes an empty string to the callback unless the shared flag shows a result already arrived,
 * then sets the flag.
 */
package com.sy.adsdk.core

import kotlin.jvm.internal.Ref

class TimeoutCallback(
    val called: Ref.BooleanRef,
    val callback: ((String) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (!called.element) {
            callback?.invoke("")
        }
        called.element = true
    }
}
