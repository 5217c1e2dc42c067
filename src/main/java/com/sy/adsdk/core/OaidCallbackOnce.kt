/*
 * Passes an OAID result to the callback at most once, using a BooleanRef flag shared with other
 * completion paths, and first cancels the task registered under requestId.
 */
package com.sy.adsdk.core

import kotlin.jvm.internal.Ref

class OaidCallbackOnce(
    val requestId: Int,
    val hasCallback: Ref.BooleanRef,
    val callback: ((String?) -> Unit)?
) : StringCallback {
    override fun onResult(oaid: String?) {
        AdExecutors.cancelTask(requestId)
        if (Logger.enabled) {
            Logger.log("getOAID callback hasCb=${hasCallback.element}")
        }
        if (!hasCallback.element) {
            callback?.invoke(oaid)
        }
        hasCallback.element = true
    }
}
