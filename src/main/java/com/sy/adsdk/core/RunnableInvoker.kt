/*
 * Runs an AdLoadTask's timeoutRunnable when invoked as a Kotlin function.
 */
package com.sy.adsdk.core

internal class RunnableInvoker(val target: AdLoadTask) : () -> Unit {
    override fun invoke() {
        target.timeoutRunnable.run()
    }
}
