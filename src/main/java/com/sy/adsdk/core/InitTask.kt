package com.sy.adsdk.core

import android.content.Context

internal class InitTask(private val task: AdxSplashAd, private val context: Context) :
    () -> Unit {
    /**
     * Binds a new AdxSplashContainerView to the ad and sets it as the ad's splash view only when none is set yet.
     */
    override fun invoke() {
        try {
            val bridge = AdxSplashContainerView(context, null)
            bridge.bindAd(task)
            if (task.mSplashView == null) {
                task.mSplashView = bridge
            }
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }
    }
}
