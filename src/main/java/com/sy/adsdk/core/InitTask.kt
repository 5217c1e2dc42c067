package com.sy.adsdk.core

import android.content.Context

internal class InitTask(private val task: AdxSplashAd, private val context: Context) :
    () -> Unit {
    /**
     * Binds a new TrackerSession to the ad and sets it as splashView only when none is set yet.
     */
    override fun invoke() {
        try {
            val bridge = TrackerSession(context, null)
            bridge.bind(task)
            if (task.splashView == null) {
                task.splashView = bridge
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
    }
}
