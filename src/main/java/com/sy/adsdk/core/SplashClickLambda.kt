/*
 * Forwards a splash click to the ad's interaction listener, and does nothing when no listener is
 * set.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.ad.SYSplashAd

class SplashClickLambda(private val splashAd: AdxSplashAd) : Function0<Unit> {

    override fun invoke() {
        val listener: SYSplashAd.AdInteractionListener? = splashAd.interactionListener
        if (listener != null) {
            listener.onSplashAdClick(splashAd)
        }
    }
}
