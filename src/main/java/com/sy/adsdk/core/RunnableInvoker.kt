package com.sy.adsdk.core

/**
 * Adapts the loader's timeout runnable to a Kotlin function value.
 */
class RunnableInvoker(val target: BidRequestLoader) : () -> Unit {
    override fun invoke() {
        // Read at call time, so whichever runnable the target holds then is run.
        target.timeoutRunnable.run()
    }
}
