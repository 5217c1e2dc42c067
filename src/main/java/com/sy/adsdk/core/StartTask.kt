package com.sy.adsdk.core

/**
 * Run once a start begins: sends the events recorded so far, and tells each plugin loaded so far
 * that the SDK is ready and has it check for a newer package.
 */
internal object StartTask : () -> Unit {
    override fun invoke() {
        EventTracker.getInstance().checkDataAndUpload("start", false)
        PluginManager.plugins.values.forEach { plugin ->
            plugin.notifyClientReady()
            plugin.checkPluginUpdate()
        }
    }
}
