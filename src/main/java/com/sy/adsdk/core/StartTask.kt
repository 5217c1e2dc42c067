package com.sy.adsdk.core

/** Run once a start begins: sends the events recorded so far. */
internal object StartTask : () -> Unit {
    override fun invoke() {
        EventTracker.getInstance().checkDataAndUpload("start", false)
    }
}
