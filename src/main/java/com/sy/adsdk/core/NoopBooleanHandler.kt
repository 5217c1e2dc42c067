package com.sy.adsdk.core

/** No-op boolean handler. */
object NoopBooleanHandler : (Boolean) -> Unit {

    /**
     * Discards the value; one shared instance serves any caller needing a boolean callback.
     */
    override fun invoke(value: Boolean) {
    }
}
